/*
 * Stores and reads a movie's watched position per portal, as a percentage. insert writes through
 * an INSERT OR REPLACE statement and copies the row id into the Movie. find maps the newest row
 * for a portal and movie id into a new Movie, or returns null.
 */
package app.event;

import android.database.Cursor;

/** ResumeAtVodDao over the Room layer. */
public final class ResumeAtVodDao_Impl implements ResumeAtVodDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public ResumeAtVodDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                Movie entity = (Movie) item;
                // Indexes match createQuery's column list. A uid of 0 becomes NULL through nullif,
                // so a new row gets a generated id.
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.sourceId);
                statement.bindString(3, entity.movieId);
                statement.bindDouble(4, entity.resumePercentage);
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ResumeAtVODModel`(`uid`,`connection_id`,`vod_id`,`resume_at_percentage`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
    }

    @Override
    public long insert(Movie movie) {
        // Writing the id back means saving the same Movie again replaces its row.
        movie.uid = insertionAdapter.insertAndReturnId(movie);
        return movie.uid;
    }

    @Override
    public Movie find(long portalId, String movieId) {
        // When more than one row matches, the highest uid wins. The cursor is closed in finally on
        // every path.
        Cursor cursor = database.query("SELECT * FROM ResumeAtVODModel WHERE connection_id = ? AND vod_id = ? ORDER BY uid DESC LIMIT 1", portalId, movieId);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Movie movie = new Movie();
            movie.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
            movie.sourceId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
            movie.movieId = cursor.getString(cursor.getColumnIndexOrThrow("vod_id"));
            movie.resumePercentage = cursor.getDouble(cursor.getColumnIndexOrThrow("resume_at_percentage"));
            return movie;
        } finally {
            cursor.close();
        }
    }
}
