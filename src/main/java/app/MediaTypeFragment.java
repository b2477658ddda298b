/*
 * A grid of the host portal's movies or series, picked by the "media_type" argument, with a text
 * filter above it. LoadTask reads the chosen list from AppDatabase in the background, then calls
 * show with an empty filter. Each edit of the filter calls show again, and show rebuilds the grid
 * adapter from the loaded list. Clicking a title calls the host's showDetails with either the
 * movie or the series item. The grid's selection is tracked in gridPosition, and the filter field
 * is stored as upTarget.
 */
package app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.VodBrowserActivity;
import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.event.AppDatabase;
import app.event.BaseFragment;
import app.event.ItemAdapter;
import app.event.ItemRowAdapter;
import app.event.MovieItem;
import app.event.SeriesItem;

/**
 * The browser's section-4 overlay: every title of one media type ("movie" or "series") of the
 * browser's portal in a six-column grid, narrowed by the text field above it; a title opens the
 * details dialog.
 */
public class MediaTypeFragment extends BaseFragment {
    /**
     * Six titles per grid row.
     */
    public static final int COLUMNS = 6;

    public VodBrowserActivity hostActivity;
    public String mediaType;
    /**
     * Starts at -1 before anything is selected, then follows the grid's selected adapter position.
     */
    public int gridPosition = -1;
    public View upTarget;
    public VerticalGridView grid;
    public TextView emptyText;
    public List<MovieItem> movies = new ArrayList<>();
    public List<SeriesItem> series = new ArrayList<>();
    public AsyncTask<Void, Void, Void> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (VodBrowserActivity) getActivity();
        if (getArguments() != null) {
            mediaType = getArguments().getString("media_type");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_media_type, container, false);
        EditText filter = root.findViewById(R.id.edit_filter);
        // The filter field is kept as upTarget, the view above the grid.
        upTarget = filter;
        grid = root.findViewById(R.id.grid_media);
        emptyText = root.findViewById(R.id.txt_media_empty);
        grid.setNumColumns(COLUMNS);
        grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                gridPosition = position;
            }
        });
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke refilters the already loaded list; the database is not queried
                // again.
                show(s.toString());
            }
        });
        if (hostActivity != null && hostActivity.portalInfo != null) {
            // Nothing is loaded without a host portal, and the grid then stays without an adapter.
            loadTask = new LoadTask().execute();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onPostExecute from running, so show never touches views that are
        // already destroyed.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroyView();
    }

    /** True when the name contains the text, ignoring case; an empty text matches every name. */
    public static boolean matches(String name, String text) {
        if (text == null || text.trim().isEmpty()) return true;
        // Both sides are lowercased with Locale.ROOT and the text is trimmed. For example, name
        // "The Matrix" with text " mat" matches, and a null name never matches a non-blank text.
        return name != null && name.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
    }

    /** Shows the titles whose names contain the text. */
    public void show(String text) {
        int count;
        // Any mediaType other than "series", null included, is treated as movies.
        if ("series".equals(mediaType)) {
            List<SeriesItem> shown = new ArrayList<>();
            for (SeriesItem item : series) if (matches(item.name, text)) shown.add(item);
            grid.setAdapter(new ItemRowAdapter(hostActivity, shown, true, null, new ItemRowAdapter.OnItemListener() {
                @Override
                public void onItemSelected(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position) {
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position, View view) {
                    // A series goes to showDetails in the second slot, with null for the movie.
                    hostActivity.showDetails(null, seriesItem);
                }
            }));
            count = shown.size();
        } else {
            List<MovieItem> shown = new ArrayList<>();
            for (MovieItem item : movies) if (matches(item.name, text)) shown.add(item);
            grid.setAdapter(new ItemAdapter(hostActivity, shown, false, null, new ItemAdapter.OnItemListener() {
                @Override
                public void onItemSelected(RecyclerView.ViewHolder holder, MovieItem movieItem, int position) {
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, MovieItem movieItem, int position, View view) {
                    // A movie goes to showDetails in the first slot, with null for the series.
                    hostActivity.showDetails(movieItem, null);
                }
            }));
            count = shown.size();
        }
        // The empty label shows only when the filter leaves no titles, or when nothing was loaded.
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase database = AppDatabase.getInstance(hostActivity);
            if ("series".equals(mediaType)) {
                // Only one of the two lists is filled, the one that matches mediaType; the other
                // stays empty.
                series = database.getItems(hostActivity.portalInfo.uid, true);
            } else {
                movies = database.getMovies(hostActivity.portalInfo.uid, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The isAdded check skips showing results when the fragment has left its activity
            // before the load finished.
            if (isAdded()) show("");
        }
    }
}
