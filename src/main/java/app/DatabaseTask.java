package app;

import android.os.AsyncTask;

import app.event.AppDatabase;

/**
 * Clears the logged-in mark of every stored portal before another one is opened; the screen
 * that works with the opened portal marks it again.
 */
public class DatabaseTask extends AsyncTask<Void, Void, Integer> {
    public final AppDatabase db;

    public DatabaseTask(AppDatabase db) {
        this.db = db;
    }

    @Override
    public Integer doInBackground(Void... voids) {
        return db.database.update("UPDATE PortalInfoModel SET logged_in = ? WHERE logged_in != ?", 0, 0);
    }
}
