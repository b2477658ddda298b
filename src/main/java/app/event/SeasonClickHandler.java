package app.event;

import android.view.View;

import java.util.List;

import core.SeriesInfo;

/**
 * Shows a season's episodes in the episodes screen. An episode plays at once when no external
 * player is stored, otherwise the "play with" popup opens.
 */
public class SeasonClickHandler implements EpisodeAdapter.OnEpisodeClick {
    public final SeriesDetailFragment fragment;

    public SeasonClickHandler(SeriesDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onSeasonClick(int position) {
        showSeason(fragment, position);
        fragment.episodeGrid.requestFocus();
    }

    /** Puts the episodes of the season at this position into the episode grid. */
    public static void showSeason(SeriesDetailFragment fragment, int position) {
        // A missing series and any out-of-range position are rejected, including the -1 an adapter
        // reports for a removed holder.
        if (fragment.series == null || position < 0 || position >= fragment.series.seasons.size()) return;
        // Recorded before the grid changes, so SeasonSelectedListener does not rebuild the same
        // season again.
        fragment.selectedSeason = position;
        SeriesInfo.Season season = fragment.series.seasons.get(position);
        fragment.episodeGrid.setAdapter(new EpisodeAdapter(fragment.activity, season.episodes,
                new SeasonClickHandler(fragment)));
        // A series without a plot keeps whatever description was shown before.
        if (fragment.series.plot != null) fragment.descriptionView.setText(fragment.series.plot);
    }

    @Override
    public void onEpisodeClick(View view, SeriesInfo.Episode episode) {
        List<ExternalPlayer> players = AppDatabase.getInstance(fragment.activity).getExternalPlayers();
        // With no external player stored, the episode plays at once with none.
        if (players == null || players.isEmpty()) {
            SeriesDetailFragment.playEpisode(fragment, episode, null);
        } else {
            fragment.showSeasonPopup(view, players, episode);
        }
    }
}
