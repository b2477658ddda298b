package app.event;

import android.os.AsyncTask;

/**
 * The portal menu's "change portal": the portal is marked not logged in again in the background,
 * after the menu's immediate setPortalActive.
 */
public class ClearPortalTask extends AsyncTask<Void, Void, Void> {

    public final AppDatabase database;
    public final long portalId;

    public ClearPortalTask(AppDatabase database, long portalId) {
        this.database = database;
        this.portalId = portalId;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        database.setPortalActive(portalId, false);
        return null;
    }
}
