/*
 * The movie grid of VodBrowserActivity. onCreate reads the portal from the "portalInfoModel"
 * argument, and onCreateView starts LoadItemsTask if a portal is present. The task fills items
 * from AppDatabase, preselects the first movie and calls showContent, which binds the grid and
 * reveals the content layout. Clicks on the grid and buttons go to onItemClick and onClick. The
 * options popup re-sorts items and calls showContent again to rebind. selectedId and selectedIndex
 * carry the current movie across these rebinds.
 */
package app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.VodBrowserActivity;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.FilterListener;
import app.event.ItemAdapter;
import app.event.MovieItem;
import app.event.OptionsAdapter;
import app.event.PortalInfo;

/**
 * The P2P flavor's movie grid (VodBrowserActivity section 1): the portal's movies from the
 * database; a movie opens the details dialog.
 */
public class P2pMovieFragment extends BaseFragment implements View.OnClickListener, ItemAdapter.OnItemListener {
    public VodBrowserActivity playerActivity;
    public PortalInfo portalInfo;
    public List<MovieItem> items;
    /**
     * The streamId of the current movie, passed to each new ItemAdapter.
     */
    public String selectedId;
    /**
     * The grid position last selected; -1 until the first selection.
     */
    public int selectedIndex = -1;
    public PopupWindow optionsPopup;
    public AsyncTask<Void, Void, Void> loadTask;

    public LinearLayout contentLayout;
    public ImageView closeButton, movieButton, optionsButton;
    public TextView titleText, showItemsButton, emptyText;
    public HorizontalGridView itemGrid;
    public ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerActivity = (VodBrowserActivity) getActivity();
        if (getArguments() != null) {
            portalInfo = getArguments().getParcelable("portalInfoModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vod_detail, container, false);
        contentLayout = root.findViewById(R.id.layout_content);
        closeButton = root.findViewById(R.id.button_close);
        titleText = root.findViewById(R.id.txt_category);
        movieButton = root.findViewById(R.id.button_movie);
        showItemsButton = root.findViewById(R.id.button_show_items);
        optionsButton = root.findViewById(R.id.button_options);
        itemGrid = root.findViewById(R.id.vert_grid_item);
        loadingBar = root.findViewById(R.id.spinner);
        emptyText = root.findViewById(R.id.txt_empty);
        closeButton.setOnClickListener(this);
        movieButton.setOnClickListener(this);
        showItemsButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        if (portalInfo != null) {
            loadTask = new LoadItemsTask().execute();
        }
        return root;
    }

    public void showContent() {
        // Returns early until the load has produced a list, so the button can't show an empty
        // layout before data arrives.
        if (items == null) return;
        // A new adapter is built on every call, so a sort takes effect by rebinding rather than by
        // notifying the old adapter.
        itemGrid.setAdapter(new ItemAdapter(playerActivity, items, false, selectedId, this));
        itemGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // The bounds check ignores positions outside items, such as NO_POSITION (-1) while
                // the grid is cleared.
                if (position >= 0 && position < items.size()) {
                    selectedIndex = position;
                    // The header follows the selected movie's category name.
                    titleText.setText(items.get(position).categoryName);
                }
            }
        });
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, MovieItem movieItem, int position) {
        selectedIndex = position;
        selectedId = movieItem.streamId;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, MovieItem movieItem, int position, View view) {
        selectedId = movieItem.streamId;
        playerActivity.showDetails(movieItem, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_close) {
            // Close switches the browser to section 5 with an empty argument.
            playerActivity.showSection(5, "");
        } else if (id == R.id.button_movie) {
            // Switches the browser to section 4 with "movie", the per-type title grid.
            playerActivity.showSection(4, "movie");
        } else if (id == R.id.button_show_items) {
            showContent();
        } else if (id == R.id.button_options) {
            // Any open popup is dismissed first so a second press does not stack windows.
            if (optionsPopup != null) optionsPopup.dismiss();
            View popupView = ((LayoutInflater) playerActivity.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popup_player, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(playerActivity));
            final ArrayList<String> options = new ArrayList<>();
            options.add(playerActivity.getString(R.string.sort_default));
            options.add(playerActivity.getString(R.string.sort_az));
            options.add(playerActivity.getString(R.string.sort_recent));
            optionsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            recyclerView.setAdapter(new OptionsAdapter(playerActivity, options, new OptionsAdapter.OnOptionSelected() {
                @Override
                public void onOptionSelected(View v, int position) {
                    // position is the index into options as added above: 0 default, 1 A–Z, 2
                    // recent.
                    FilterListener.sortMovies(items, position);
                    optionsPopup.dismiss();
                    showContent();
                }
            }));
            optionsPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /** DPAD_UP from the first grid row moves to the close button; true when the key was used. */
    public boolean handleUpKey(int keyCode) {
        // Fires only for UP while the grid has focus. Positions 0 to 5 count as the top row, so
        // selectedIndex 5 jumps to close and 6 does not.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && playerActivity.getCurrentFocus() != null
                && playerActivity.getCurrentFocus().getId() == R.id.item_grid && selectedIndex < 6) {
            closeButton.requestFocus();
            return true;
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background read, so the spinner shows during the
            // load.
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; the list is only read after onPostExecute.
            items = AppDatabase.getInstance(playerActivity).getMovies(portalInfo.uid, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadingBar.setVisibility(View.GONE);
            if (items != null && items.size() > 0) {
                // The first movie becomes the selection, so the new adapter highlights it.
                selectedId = items.get(0).streamId;
                emptyText.setVisibility(View.GONE);
                showContent();
            } else {
                // A null or empty result leaves the content hidden and shows the empty label
                // instead.
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
