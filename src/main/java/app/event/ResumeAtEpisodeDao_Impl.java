/*
 * Stores and reads how far each series episode was watched, keyed by portal, series, season and
 * episode number. insert binds an Episode's fields into an INSERT OR REPLACE statement and writes
 * the resulting row id back into the entity. find maps the newest matching row into a fresh
 * Episode, or returns null when no row matches.
 */
package app.event;

import android.database.Cursor;

/** ResumeAtEpisodeDao over the Room layer. */
public final class ResumeAtEpisodeDao_Impl implements ResumeAtEpisodeDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public ResumeAtEpisodeDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                Episode entity = (Episode) item;
                // Bind indexes follow createQuery's column order: uid, connection_id, season,
                // series, episode, percentage. Swapping any two would store values in the wrong
                // columns.
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.sourceId);
                statement.bindString(3, entity.season);
                statement.bindString(4, entity.seriesId);
                statement.bindString(5, entity.episodeNumber);
                statement.bindDouble(6, entity.resumePercentage);
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns a new row id. A
                // non-zero uid replaces the row with that uid.
                return "INSERT OR REPLACE INTO `ResumeAtEpisodeModel`(`uid`,`connection_id`,`season_id`,`series_id`,`episode_id`,`resume_at_percentage`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
    }

    @Override
    public long insert(Episode episode) {
        // Storing the returned id back means a later insert of the same object replaces its row
        // instead of adding another.
        episode.uid = insertionAdapter.insertAndReturnId(episode);
        return episode.uid;
    }

    @Override
    public Episode find(long portalId, String seriesId, String season, String episodeNumber) {
        // If several rows match, ORDER BY uid DESC LIMIT 1 picks the one with the highest uid.
        // portalId is bound as a long and the other arguments as text.
        Cursor cursor = database.query("SELECT * FROM ResumeAtEpisodeModel WHERE connection_id = ? AND series_id = ? AND season_id = ? AND episode_id = ? ORDER BY uid DESC LIMIT 1",
                portalId, seriesId, season, episodeNumber);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Episode episode = new Episode();
            episode.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            episode.sourceId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
            episode.season = cursor.getString(cursor.getColumnIndexOrThrow("season_id"));
            episode.seriesId = cursor.getString(cursor.getColumnIndexOrThrow("series_id"));
            episode.episodeNumber = cursor.getString(cursor.getColumnIndexOrThrow("episode_id"));
            episode.resumePercentage = cursor.getDouble(cursor.getColumnIndexOrThrow("resume_at_percentage"));
            return episode;
        } finally {
            // Closing in finally frees the cursor on the null return and also when a column lookup
            // throws.
            cursor.close();
        }
    }
}
