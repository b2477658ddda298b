package app.event;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.portal.PlaylistLoadActivity;

/**
 * After a live reload the portal's movies and series are marked as never updated (-1), so the
 * VOD screens fetch them again.
 */
public class VodUpdater extends AsyncTask<Void, Void, Void> {
    public final PlaylistLoadActivity activity;

    public VodUpdater(PlaylistLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        AppDatabase db = AppDatabase.getInstance(activity);
        db.setVodUpdatedAt(-1, activity.portalInfo.uid);
        db.setSeriesUpdatedAt(-1, activity.portalInfo.uid);
        return null;
    }
}
