package app.event;

import android.os.AsyncTask;

/**
 * Before an episode plays: stores its label (e.g. "S03:E07") as the series' last watched episode
 * and loads the episode's stored row (uid and resume position) into the episode, so that the
 * progress saves replace that row. Runs before ContentLoadTask (both on the serial executor).
 */
public class EpisodeLoadTask extends AsyncTask<Void, Void, Void> {

    public final AppDatabase appDatabase;
    public final Episode episode;
    public final String fullContentId;

    public EpisodeLoadTask(AppDatabase appDatabase, Episode episode, String fullContentId) {
        this.appDatabase = appDatabase;
        this.episode = episode;
        this.fullContentId = fullContentId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        appDatabase.database.getSeriesDao().setResumeAtEpisode(episode.sourceId, episode.seriesId, fullContentId);
        Episode stored = appDatabase.database.getResumeAtEpisodeDao()
                .find(episode.sourceId, episode.seriesId, episode.season, episode.episodeNumber);
        if (stored != null) {
            episode.uid = stored.uid;
            episode.resumePercentage = stored.resumePercentage;
        }
        return null;
    }
}
