package app.event;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.portal.PlaybackActivity;

/**
 * Reads where the movie or episode stopped last time into the activity's resumePercentage (the
 * episode's row was loaded by EpisodeLoadTask just before), then starts playback with loadMedia.
 */
public class ContentLoadTask extends AsyncTask<Void, Void, Void> {

    public final PlaybackActivity activity;

    public ContentLoadTask(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PlayerModel model = activity.playerModel;
        if (model.seriesId != null) {
            activity.resumePercentage = activity.episode.resumePercentage;
        } else if (model.movieId != null) {
            Movie stored = AppDatabase.getInstance(activity).database.getResumeAtVodDao()
                    .find(activity.movie.sourceId, activity.movie.movieId);
            if (stored != null) {
                activity.movie.uid = stored.uid;
                activity.resumePercentage = stored.resumePercentage;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.loadMedia();
        }
    }
}
