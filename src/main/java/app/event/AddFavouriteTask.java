package app.event;

import android.os.AsyncTask;

/** Marks the portal's live channel of this name as a favourite again after a reload. */
public class AddFavouriteTask extends AsyncTask<Void, Void, Void> {
    public final AppDatabase database;
    public final long portalId;
    public final String name;

    public AddFavouriteTask(AppDatabase database, long portalId, String name) {
        this.database = database;
        this.portalId = portalId;
        this.name = name;
    }

    /**
     * Runs on the AsyncTask worker thread, so the database write stays off the main thread; the
     * channel is found by portal and name.
     */
    @Override
    public Void doInBackground(Void... voids) {
        database.database.getLiveTvDao().setFavourite(portalId, name, true);
        return null;
    }
}
