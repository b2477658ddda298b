package app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.VodBrowserActivity;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.ItemAdapter;
import app.event.ItemRowAdapter;
import app.event.OptionClickListener;
import app.event.OptionsAdapter;
import app.event.PortalInfo;
import app.event.SeriesItem;

/**
 * The series browser (VodBrowserActivity section 2 outside the P2P flavor), the series form of
 * MovieDetailFragment: a side list of the portal's series and the selected one's details; a series
 * opens the details dialog.
 */
public class SeriesDetailFragment extends BaseFragment implements View.OnClickListener, ItemRowAdapter.OnItemListener {
    public VodBrowserActivity activity;
    public PortalInfo portalInfo;
    public List<SeriesItem> series;
    public String selectedId;
    public int selectedPosition = -1;
    public int focusedPosition = -1;
    public View listUpTarget;
    public View gridUpTarget;
    public PopupWindow popupWindow;
    public AsyncTask<Void, Void, Void> resultTask;

    public LinearLayout sidePanel, contentLayout, metaLayout;
    public ImageView backButton, backdrop, actionButton, hideButton;
    public TextView titleText, listButton, filterButton, emptyText, genreText, plotText, castText,
            directorText, releaseDateText, ratingText;
    public VerticalGridView itemGrid;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (VodBrowserActivity) getActivity();
        if (getArguments() != null) {
            portalInfo = getArguments().getParcelable("portalInfoModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_detail, container, false);
        sidePanel = view.findViewById(R.id.layout_side_panel);
        backButton = view.findViewById(R.id.btn_back);
        backdrop = view.findViewById(R.id.img_backdrop);
        titleText = view.findViewById(R.id.txt_title);
        actionButton = view.findViewById(R.id.btn_action);
        hideButton = view.findViewById(R.id.btn_hide);
        listButton = view.findViewById(R.id.btn_list);
        filterButton = view.findViewById(R.id.btn_filter);
        itemGrid = view.findViewById(R.id.grid_items);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.txt_no_items);
        contentLayout = view.findViewById(R.id.layout_slide_content);
        metaLayout = view.findViewById(R.id.layout_meta);
        ratingText = metaLayout.findViewById(R.id.txt_rating);
        genreText = metaLayout.findViewById(R.id.txt_genre);
        plotText = metaLayout.findViewById(R.id.txt_plot);
        releaseDateText = metaLayout.findViewById(R.id.txt_release_date);
        castText = metaLayout.findViewById(R.id.txt_cast);
        directorText = metaLayout.findViewById(R.id.txt_director);
        metaLayout.setVisibility(View.VISIBLE);
        for (View button : new View[]{backButton, actionButton, hideButton, listButton, filterButton}) {
            button.setOnClickListener(this);
        }
        listUpTarget = filterButton;
        gridUpTarget = actionButton;
        filterButton.setText(getString(R.string.sort_format, getString(R.string.sort_default)));
        hideButton.setVisibility(CommonMethods.isTelevision(activity) ? View.GONE : View.VISIBLE);
        if (portalInfo != null) {
            resultTask = new LoadItemsTask().execute();
        }
        return view;
    }

    public void showList() {
        if (series == null) return;
        itemGrid.setAdapter(new ItemRowAdapter(activity, series, false, selectedId, this));
        itemGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (position >= 0 && position < series.size()) showSeries(position);
            }
        });
        sidePanel.setVisibility(View.VISIBLE);
        contentLayout.setTranslationX(sidePanel.getWidth());
        itemGrid.requestFocus();
    }

    public void hideList() {
        sidePanel.setVisibility(View.GONE);
        contentLayout.setTranslationX(0);
    }

    /** Shows the series at this list position in the details area. */
    public void showSeries(int position) {
        SeriesItem item = series.get(position);
        selectedPosition = position;
        selectedId = item.seriesId;
        titleText.setText(item.name);
        ratingText.setText(item.rating);
        genreText.setText(item.genre);
        plotText.setText(item.plot);
        castText.setText(item.cast);
        directorText.setText(item.director);
        releaseDateText.setText(item.releaseDate);
        ItemAdapter.loadImage(activity, item.backdropPath != null ? item.backdropPath : item.cover, backdrop);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position) {
        focusedPosition = position;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position, View view) {
        selectedId = seriesItem.seriesId;
        activity.showDetails(null, seriesItem);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            activity.showSection(5, "");
        } else if (id == R.id.btn_action) {
            activity.showSection(4, "series");
        } else if (id == R.id.btn_list) {
            showList();
        } else if (id == R.id.btn_hide) {
            hideList();
        } else if (id == R.id.btn_filter) {
            if (popupWindow != null) popupWindow.dismiss();
            View popupView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_recycler, null);
            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            final ArrayList<String> options = new ArrayList<>();
            options.add(activity.getString(R.string.sort_default));
            options.add(activity.getString(R.string.sort_az));
            options.add(activity.getString(R.string.sort_recent));
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            recyclerView.setAdapter(new OptionsAdapter(activity, options, new OptionsAdapter.OnOptionSelected() {
                @Override
                public void onOptionSelected(View v, int position) {
                    OptionClickListener.sortSeries(series, position);
                    filterButton.setText(getString(R.string.sort_format, options.get(position)));
                    popupWindow.dismiss();
                    showList();
                }
            }));
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            series = AppDatabase.getInstance(activity).getItems(portalInfo.uid, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            if (series != null && series.size() > 0) {
                emptyText.setVisibility(View.GONE);
                showList();
                showSeries(0);
            } else {
                sidePanel.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
