/*
 * Stores and loads movie rows of table VodModel, scoped to one portal through the connection_id
 * column. The constructor's insertion adapter binds each MovieItem field to a numbered
 * placeholder, and insertAll runs it over a whole list inside one transaction. Each query ends
 * with the shared ORDER suffix and passes its cursor to read, which rebuilds one MovieItem per row
 * and closes the cursor.
 */
package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** VodDao over the Room layer. */
public final class VodDao_Impl implements VodDao {
    /**
     * Sorts by category order, then category name, then number; uid breaks any remaining ties, so
     * equal rows still come back in one fixed order.
     */
    static final String ORDER = " ORDER BY default_category_index, category_name, num, uid";
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public VodDao_Impl(RoomDatabase database) {
        this.database = database;
        // bind fills placeholders 1 to 22 in the column order of createQuery; moving a column in
        // one without the other writes values into the wrong columns.
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                MovieItem entity = (MovieItem) item;
                // This value is passed to nullif in the query, so a uid of 0 is inserted as NULL.
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.portalId);
                statement.bindString(3, entity.categoryId);
                statement.bindString(4, entity.categoryName);
                statement.bindLong(5, entity.num);
                statement.bindString(6, entity.name);
                statement.bindString(7, entity.streamType);
                statement.bindString(8, entity.streamId);
                statement.bindString(9, entity.streamIcon);
                statement.bindString(10, entity.rating);
                statement.bindString(11, entity.rating5Based);
                statement.bindString(12, entity.added);
                statement.bindString(13, entity.customSid);
                statement.bindString(14, entity.containerExtension);
                statement.bindString(15, entity.directSource);
                statement.bindLong(16, entity.locked ? 1 : 0);
                statement.bindLong(17, entity.favourite ? 1 : 0);
                statement.bindLong(18, entity.hidden ? 1 : 0);
                statement.bindLong(19, entity.isNew ? 1 : 0);
                statement.bindLong(20, entity.continuePlaying ? 1 : 0);
                // The resume point is a double, written with bindDouble and read back with
                // getDouble.
                statement.bindDouble(21, entity.resumePercentage);
                statement.bindLong(22, entity.categoryOrder);
            }

            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a table constraint fails with an error and
                // replaces nothing.
                return "INSERT OR ABORT INTO `VodModel`(`uid`,`connection_id`,`category_id`,`category_name`,`num`,`name`,`stream_type`,`stream_id`,`stream_icon`,`rating`,`rating_5based`,`added`,`custom_sid`,`container_extension`,`direct_source`,`parental_control`,`favourite`,`hidden`,`recently_added`,`continue_playing`,`resume_at_percentage`,`default_category_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insertAll(List<MovieItem> movies) {
        // A failing insert skips setTransactionSuccessful, so endTransaction in finally ends the
        // transaction unmarked and the exception reaches the caller.
        database.beginTransaction();
        try {
            insertionAdapter.insert(movies);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByPortal(long portalId) {
        // Removes all movies of the portal and returns the int from database.update.
        return database.update("DELETE FROM VodModel WHERE connection_id = ?", portalId);
    }

    @Override
    public List<MovieItem> getByPortal(long portalId, boolean visibleOnly) {
        // visibleOnly adds hidden = 0 to the filter; otherwise hidden movies are included, in the
        // same order.
        if (visibleOnly) {
            return read(database.query("SELECT * FROM VodModel WHERE connection_id = ? AND hidden = 0" + ORDER, portalId));
        }
        return read(database.query("SELECT * FROM VodModel WHERE connection_id = ?" + ORDER, portalId));
    }

    @Override
    public List<MovieItem> getFavourites(long portalId) {
        // favourite = 1 matches the 1 that bind and setFavourite write for true.
        return read(database.query("SELECT * FROM VodModel WHERE connection_id = ? AND favourite = 1" + ORDER, portalId));
    }

    @Override
    public int setFavourite(long portalId, String name, boolean favourite) {
        // Keyed by name, so every movie of the portal that shares that name gets the same flag.
        return database.update("UPDATE VodModel SET favourite = ? WHERE connection_id = ? AND name = ?", favourite ? 1 : 0, portalId, name);
    }

    /** Reads every row of the cursor, then closes it. */
    public static List<MovieItem> read(Cursor cursor) {
        List<MovieItem> rows = new ArrayList<>();
        // An empty cursor yields an empty list. A missing column makes getColumnIndexOrThrow throw
        // IllegalArgumentException, and finally still closes the cursor.
        try {
            while (cursor.moveToNext()) {
                MovieItem movie = new MovieItem();
                movie.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                movie.portalId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
                movie.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
                movie.categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
                movie.num = cursor.getLong(cursor.getColumnIndexOrThrow("num"));
                movie.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                movie.streamType = cursor.getString(cursor.getColumnIndexOrThrow("stream_type"));
                movie.streamId = cursor.getString(cursor.getColumnIndexOrThrow("stream_id"));
                movie.streamIcon = cursor.getString(cursor.getColumnIndexOrThrow("stream_icon"));
                movie.rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
                movie.rating5Based = cursor.getString(cursor.getColumnIndexOrThrow("rating_5based"));
                movie.added = cursor.getString(cursor.getColumnIndexOrThrow("added"));
                movie.customSid = cursor.getString(cursor.getColumnIndexOrThrow("custom_sid"));
                movie.containerExtension = cursor.getString(cursor.getColumnIndexOrThrow("container_extension"));
                movie.directSource = cursor.getString(cursor.getColumnIndexOrThrow("direct_source"));
                // Any non-zero stored value reads as true.
                movie.locked = cursor.getInt(cursor.getColumnIndexOrThrow("parental_control")) != 0;
                movie.favourite = cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) != 0;
                movie.hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) != 0;
                movie.isNew = cursor.getInt(cursor.getColumnIndexOrThrow("recently_added")) != 0;
                movie.continuePlaying = cursor.getInt(cursor.getColumnIndexOrThrow("continue_playing")) != 0;
                movie.resumePercentage = cursor.getDouble(cursor.getColumnIndexOrThrow("resume_at_percentage"));
                movie.categoryOrder = cursor.getInt(cursor.getColumnIndexOrThrow("default_category_index"));
                rows.add(movie);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
