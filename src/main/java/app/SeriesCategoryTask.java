package app;

import android.os.AsyncTask;

import app.event.AppDatabase;

/**
 * Marks a series of the portal as a favourite again after the series table was reloaded; the name is
 * one of the favourites read before the reload.
 */
public class SeriesCategoryTask extends AsyncTask<Void, Void, Void> {
    public final AppDatabase database;
    public final long portalId;
    public final String name;

    public SeriesCategoryTask(AppDatabase database, long portalId, String name) {
        this.database = database;
        this.portalId = portalId;
        this.name = name;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        database.database.update("UPDATE SeriesModel SET favourite = 1 WHERE connection_id = ? AND name = ?", portalId, name);
        return null;
    }
}
