/*
 * Shows a series list for a VodBrowserActivity host. Creation starts LoadItemsTask, which reads
 * items for the portal uid from AppDatabase off the UI thread. It then selects the first item's id
 * and calls showContent to fill the horizontal grid. Buttons switch host sections or rebuild the
 * list. The options button opens a full-screen popup with three sort choices handled by
 * OptionClickListener.
 */
package app.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.portal.VodBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class VodDetailFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout contentLayout;
    public BrowseFrameLayout browseFrame;
    public ImageView closeButton, movieButton;

    public PortalInfo portalInfo;
    /**
     * Cast from the host in onCreate, so attaching to any other activity type throws
     * ClassCastException.
     */
    public VodBrowserActivity playerActivity;

    public int animDuration;

    public AsyncTask<Void, Void, Void> loadTask;

    public ItemRowAdapter moviesAdapter;

    /**
     * Set by LoadItemsTask on a background thread and read on the UI thread after onPostExecute.
     */
    public List<SeriesItem> items, cachedItems;

    public ProgressBar loadingBar;
    public TextView emptyText, titleText;
    public static final int DEFAULT_POSITION = 0;
    public HorizontalGridView itemGrid;
    public VerticalGridView sideGrid;
    /**
     * Series id to highlight. LoadItemsTask sets it to the first item's id, and showContent looks
     * it up by index.
     */
    public String selectedId;
    public int selectedIndex = -1;
    public ImageView optionsButton;
    public PopupWindow optionsPopup;
    public TextView showItemsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerActivity = (VodBrowserActivity) getActivity();
        if (getArguments() != null) {
            this.portalInfo = getArguments().getParcelable("portalInfoModel");
            getArguments().getString("vod_type");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.fragment_vod_detail, container, false);

        contentLayout = mMainView.findViewById(R.id.layout_content);
        closeButton = mMainView.findViewById(R.id.button_close);
        browseFrame = mMainView.findViewById(R.id.logo_svc);

        LinearLayout headerLayout = mMainView.findViewById(R.id.layout_header);
        titleText = mMainView.findViewById(R.id.txt_category);

        LinearLayout menuLayout = mMainView.findViewById(R.id.layout_menu);
        movieButton = mMainView.findViewById(R.id.button_movie);
        showItemsButton = mMainView.findViewById(R.id.button_show_items);
        optionsButton = mMainView.findViewById(R.id.button_options);

        itemGrid = mMainView.findViewById(R.id.vert_grid_item);
        sideGrid = mMainView.findViewById(R.id.grid_side);
        loadingBar = mMainView.findViewById(R.id.spinner);
        emptyText = mMainView.findViewById(R.id.txt_empty);

        RelativeLayout playerLayout = mMainView.findViewById(R.id.layout_player_highlight);
        RelativeLayout sidePanel = mMainView.findViewById(R.id.fragment_settings_channels);
        closeButton.setOnClickListener(this);

        movieButton.setOnClickListener(this);
        showItemsButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);

        browseFrame.setOnFocusSearchListener(new FocusSearchListener(this));

        this.animDuration = BuildFlavor.animationDuration;

        // Without a portal model nothing is loaded, and the spinner and empty text stay as
        // inflated.
        if (this.portalInfo != null) {
            new LoadItemsTask().execute();
        }

        return mMainView;
    }

    /**
     * Does nothing while items is null. Each call builds a new adapter, so the show-items button
     * rebuilds the list from the current items.
     */
    public final void showContent() {
        if (this.items != null) {
            int screenWidth = contentLayout.getWidth();
            int selectedPos = -1;

            TranslateAnimation animation = new TranslateAnimation(-screenWidth, 0, 0, 0);
            animation.setDuration(this.animDuration);

            if (this.items != null) {

                ItemRowAdapter itemsAdapter = new ItemRowAdapter(playerActivity,
                        this.items, true, selectedId, new ItemClickListener(this));

                this.itemGrid.setAdapter(itemsAdapter);

                if (this.items != null && this.selectedId != null) {
                    // Linear scan by seriesId; the first match wins. If none matches, the grid
                    // keeps its default position.
                    for (int i = 0; i < this.items.size(); i++) {
                        if (this.items.get(i).seriesId.equals(this.selectedId)) {
                            selectedPos = i;
                            break;
                        }
                    }
                }

                if (selectedPos != -1) {
                    itemGrid.setSelectedPosition(selectedPos);
                }

                // Runs ScrollRunnable 50 ms later through a new Handler on the calling thread's
                // looper. The calling thread is the UI thread for both onClick and onPostExecute.
                new Handler().postDelayed(new ScrollRunnable(this), 50);

                itemGrid.setOnChildViewHolderSelectedListener(
                        new SelectionListener(this, items));

            }

            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void playItem(SeriesItem item) {
        playerActivity.showDetails(null, item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_close:
                // Close and movie each switch the host to a numbered section; movie also passes
                // the "movie" type.
                playerActivity.showSection(5, "");
                break;

            case R.id.button_movie:
                playerActivity.showSection(4, "movie");
                break;

            case R.id.button_show_items:
                showContent();
                break;

            case R.id.button_options:
                // Dismisses any earlier popup first, so at most one options popup is open.
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }

                LayoutInflater inflater = (LayoutInflater) playerActivity
                        .getApplicationContext().getSystemService
                                (Context.LAYOUT_INFLATER_SERVICE);
                View customView = inflater.inflate(R.layout.dialog_popup_player,
                        null);

                RecyclerView recyclerView = customView.findViewById(R.id.recycler_popup);
                recyclerView.setLayoutManager(new LinearLayoutManager(playerActivity));

                ArrayList<String> optionsList = new ArrayList<>();
                optionsList.add(playerActivity.getString(R.string.sort_default));
                optionsList.add(playerActivity.getString(R.string.sort_az));
                optionsList.add(playerActivity.getString(R.string.sort_recent));

                // Full-screen and focusable, so it takes key input until dismissed.
                optionsPopup = new PopupWindow(customView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);


                // The listener gets the same option list, so its positions map to default, A–Z and
                // recent.
                OptionsAdapter adapterPopup = new OptionsAdapter(playerActivity,
                        optionsList, new OptionClickListener(this, optionsList, true));

                recyclerView.setAdapter(adapterPopup);

                if (optionsPopup != null) {
                    optionsPopup.showAtLocation(view, Gravity.CENTER,
                            0, 0);
                }
                break;
        }
    }

    /**
     * True means the key was used here and should not be handled further.
     */
    public boolean handleUpKey(int keyCode) {
        // Two up-key cases move focus: from layout_filter to the close button, and from
        // lay_description back to the item grid when selectedIndex is below 6.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (playerActivity.getCurrentFocus() != null &&
                    playerActivity.getCurrentFocus().getId() == R.id.layout_filter) {
                closeButton.requestFocus();
                return true;
            }

            if (playerActivity.getCurrentFocus() != null &&
                    playerActivity.getCurrentFocus().getId() == R.id.lay_description &&
                    this.selectedIndex < 6) {
                itemGrid.requestFocus();
                return true;
            }
        }

        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shows before the query and hides in onPostExecute whatever the result.
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // The database query runs off the UI thread. The second argument passes true as given.
            items = AppDatabase.getInstance(playerActivity)
                    .getItems(portalInfo.uid, true);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            loadingBar.setVisibility(View.GONE);

            // A non-empty result selects its first item and shows the list. An empty or null
            // result shows the empty text.
            if (items != null && items.size() > 0) {
                selectedId = items.get(0).seriesId;
                emptyText.setVisibility(View.GONE);

                showContent();
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
