/*
 * Routes item events from ItemAdapter to a MovieDetailFragment and from ItemRowAdapter to a
 * VodDetailFragment; each constructor sets one fragment and leaves the other null. The movie
 * callbacks only touch movieFragment and the series callbacks only seriesFragment, so an instance
 * must be built with the fragment matching the adapter it listens to.
 */
package app.event;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Clicks and focus on the items of the movie list (MovieDetailFragment) and of the P2P series grid
 * (VodDetailFragment).
 */
public class ItemClickListener implements ItemAdapter.OnItemListener, ItemRowAdapter.OnItemListener {
    public final MovieDetailFragment movieFragment;
    public final VodDetailFragment seriesFragment;

    public ItemClickListener(MovieDetailFragment fragment) {
        this.movieFragment = fragment;
        this.seriesFragment = null;
    }

    public ItemClickListener(VodDetailFragment fragment) {
        this.movieFragment = null;
        this.seriesFragment = fragment;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, MovieItem movieItem, int position) {
        // Remembers the focused row's position in the movie fragment.
        movieFragment.selectedPosition = position;
    }

    /** A movie plays at once when no external player is stored; otherwise the "play with" popup opens. */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, MovieItem movieItem, int position, View view) {
        // Stored before either branch so the fragment knows the chosen movie whether it plays or a
        // popup opens.
        movieFragment.selectedId = movieItem.streamId;
        // The external players are read from AppDatabase on the calling thread, which is the
        // click's UI thread.
        List<ExternalPlayer> players = AppDatabase.getInstance(movieFragment.activity).getExternalPlayers();
        if (players == null || players.isEmpty()) {
            MovieDetailFragment.playMovie(movieFragment, movieItem, null);
        } else {
            movieFragment.showOptionsPopup(view, players, movieItem);
        }
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position) {
        // Focus updates the selected index and id and shows the series' category name in the
        // title.
        seriesFragment.selectedIndex = position;
        seriesFragment.selectedId = seriesItem.seriesId;
        seriesFragment.titleText.setText(seriesItem.categoryName);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position, View view) {
        seriesFragment.selectedId = seriesItem.seriesId;
        seriesFragment.playItem(seriesItem);
    }
}
