package app;

import android.os.AsyncTask;

import app.event.AppDatabase;

/**
 * Marks a movie of the portal as a favourite again after the movie table was reloaded; the name is
 * one of the favourites read before the reload.
 */
public class VodCategoryTask extends AsyncTask<Void, Void, Void> {
    public final AppDatabase database;
    public final long portalId;
    public final String name;

    public VodCategoryTask(AppDatabase database, long portalId, String name) {
        this.database = database;
        this.portalId = portalId;
        this.name = name;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        database.database.update("UPDATE VodModel SET favourite = 1 WHERE connection_id = ? AND name = ?", portalId, name);
        return null;
    }
}
