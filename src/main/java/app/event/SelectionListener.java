/*
 * Each constructor sets one fragment and its list and leaves the other pair null. Whether the
 * movie fragment is non-null decides the branch, and both branches ignore positions outside their
 * list.
 */
package app.event;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;

import java.util.List;

/**
 * The selected row of the movie list (MovieDetailFragment: title, then its get_vod_info details)
 * or of the P2P series grid (VodDetailFragment: its category in the header).
 */
public class SelectionListener extends OnChildViewHolderSelectedListener {
    public final MovieDetailFragment movieFragment;
    public final VodDetailFragment seriesFragment;
    public final List<MovieItem> movies;
    public final List<SeriesItem> series;

    public SelectionListener(MovieDetailFragment fragment, List<MovieItem> movies) {
        this.movieFragment = fragment;
        this.movies = movies;
        this.seriesFragment = null;
        this.series = null;
    }

    public SelectionListener(VodDetailFragment fragment, List<SeriesItem> series) {
        this.seriesFragment = fragment;
        this.series = series;
        this.movieFragment = null;
        this.movies = null;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // A negative position, such as when no row is selected, changes nothing.
        if (position < 0) return;
        if (movieFragment != null) {
            if (position >= movies.size()) return;
            MovieItem movie = movies.get(position);
            movieFragment.selectedPosition = position;
            movieFragment.titleText.setText(movie.name);
            // The previous details request is cancelled, so while focus runs down the list only
            // the newest row's request stays active.
            if (movieFragment.currentTask != null) movieFragment.currentTask.cancel(true);
            String url = CommonMethods.buildApiUrl(movieFragment.portalInfo, "get_vod_info", movie.streamId, "vod_id");
            // The task is kept in currentTask so that the next selection can cancel it.
            movieFragment.currentTask = new JsonFetchTask(movieFragment.activity, 11011, url, null,
                    movieFragment.detailCallback).execute();
        } else if (position < series.size()) {
            seriesFragment.selectedIndex = position;
            seriesFragment.selectedId = series.get(position).seriesId;
            seriesFragment.titleText.setText(series.get(position).categoryName);
        }
    }
}
