/*
 * Stores and loads series rows of table SeriesModel, one portal at a time through the
 * connection_id column. The constructor's insertion adapter binds each SeriesItem field to a
 * numbered placeholder of its INSERT, and insertAll runs it over a whole list inside one
 * transaction. Each query ends with the shared ORDER suffix and passes its cursor to read, which
 * rebuilds one SeriesItem per row and closes the cursor. Updates and the delete go through
 * database.update with positional arguments.
 */
package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** SeriesDao over the Room layer. */
public final class SeriesDao_Impl implements SeriesDao {
    /**
     * Category order comes first, then category name, then number, with uid last so rows equal on
     * the other three still come back in one fixed order. For example, two rows with index 0, name
     * "Drama" and num 5 are ordered by their uids.
     */
    static final String ORDER = " ORDER BY default_category_index, category_name, num, uid";
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public SeriesDao_Impl(RoomDatabase database) {
        this.database = database;
        // bind must fill the placeholders in the column order of createQuery, since index n lands
        // in the nth column there; index 8, cover, goes into stream_icon.
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                SeriesItem entity = (SeriesItem) item;
                // The query wraps this placeholder in nullif, so a uid of 0, the default of a new
                // SeriesItem, is inserted as NULL rather than 0.
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.portalId);
                statement.bindString(3, entity.categoryId);
                statement.bindString(4, entity.categoryName);
                statement.bindLong(5, entity.num);
                statement.bindString(6, entity.name);
                statement.bindString(7, entity.seriesId);
                statement.bindString(8, entity.cover);
                statement.bindString(9, entity.plot);
                statement.bindString(10, entity.cast);
                statement.bindString(11, entity.director);
                statement.bindString(12, entity.genre);
                statement.bindString(13, entity.releaseDate);
                statement.bindString(14, entity.lastModified);
                statement.bindString(15, entity.rating);
                statement.bindString(16, entity.rating5Based);
                statement.bindString(17, entity.backdropPath);
                statement.bindString(18, entity.youtubeTrailer);
                statement.bindString(19, entity.episodeRunTime);
                // Booleans are stored as 1 or 0; read turns any non-zero value back into true, and
                // getFavourites matches favourite = 1.
                statement.bindLong(20, entity.locked ? 1 : 0);
                statement.bindLong(21, entity.favourite ? 1 : 0);
                statement.bindLong(22, entity.hidden ? 1 : 0);
                statement.bindLong(23, entity.isNew ? 1 : 0);
                statement.bindLong(24, entity.continuePlaying ? 1 : 0);
                statement.bindString(25, entity.resumeAtEpisode);
                statement.bindLong(26, entity.categoryOrder);
            }

            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a table constraint stops the statement with
                // an error instead of replacing the existing row.
                return "INSERT OR ABORT INTO `SeriesModel`(`uid`,`connection_id`,`category_id`,`category_name`,`num`,`name`,`series_id`,`stream_icon`,`plot`,`cast`,`director`,`genre`,`releaseDate`,`last_modified`,`rating`,`rating_5based`,`backdrop_image`,`youtube_trailer`,`episode_run_time`,`parental_control`,`favourite`,`hidden`,`recently_added`,`continue_playing`,`resume_at_episode`,`default_category_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insertAll(List<SeriesItem> series) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally ends
        // the transaction without marking it successful; the exception then reaches the caller.
        database.beginTransaction();
        try {
            insertionAdapter.insert(series);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByPortal(long portalId) {
        // Removes every series of the portal and returns the int that database.update gives back.
        return database.update("DELETE FROM SeriesModel WHERE connection_id = ?", portalId);
    }

    @Override
    public List<SeriesItem> getByPortal(long portalId, boolean visibleOnly) {
        // visibleOnly adds hidden = 0, so rows marked hidden are left out; otherwise hidden rows
        // come back too, in the same order.
        if (visibleOnly) {
            return read(database.query("SELECT * FROM SeriesModel WHERE connection_id = ? AND hidden = 0" + ORDER, portalId));
        }
        return read(database.query("SELECT * FROM SeriesModel WHERE connection_id = ?" + ORDER, portalId));
    }

    @Override
    public List<SeriesItem> getFavourites(long portalId) {
        return read(database.query("SELECT * FROM SeriesModel WHERE connection_id = ? AND favourite = 1" + ORDER, portalId));
    }

    @Override
    public int setFavourite(long portalId, String name, boolean favourite) {
        // Matches by name, not by series_id, so every row of the portal with that name gets the
        // new flag.
        return database.update("UPDATE SeriesModel SET favourite = ? WHERE connection_id = ? AND name = ?", favourite ? 1 : 0, portalId, name);
    }

    @Override
    public int setResumeAtEpisode(long portalId, String seriesId, String episodeLabel) {
        // Unlike setFavourite, this matches by series_id; the label is stored as given, with no
        // check of its form.
        return database.update("UPDATE SeriesModel SET resume_at_episode = ? WHERE connection_id = ? AND series_id = ?", episodeLabel, portalId, seriesId);
    }

    /** Reads every row of the cursor, then closes it. */
    public static List<SeriesItem> read(Cursor cursor) {
        List<SeriesItem> rows = new ArrayList<>();
        // An empty cursor gives an empty list. A missing column makes getColumnIndexOrThrow throw
        // IllegalArgumentException, and the finally block still closes the cursor.
        try {
            while (cursor.moveToNext()) {
                SeriesItem item = new SeriesItem();
                item.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                item.portalId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
                item.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
                item.categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
                item.num = cursor.getLong(cursor.getColumnIndexOrThrow("num"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.seriesId = cursor.getString(cursor.getColumnIndexOrThrow("series_id"));
                item.cover = cursor.getString(cursor.getColumnIndexOrThrow("stream_icon"));
                item.plot = cursor.getString(cursor.getColumnIndexOrThrow("plot"));
                item.cast = cursor.getString(cursor.getColumnIndexOrThrow("cast"));
                item.director = cursor.getString(cursor.getColumnIndexOrThrow("director"));
                item.genre = cursor.getString(cursor.getColumnIndexOrThrow("genre"));
                item.releaseDate = cursor.getString(cursor.getColumnIndexOrThrow("releaseDate"));
                item.lastModified = cursor.getString(cursor.getColumnIndexOrThrow("last_modified"));
                item.rating = cursor.getString(cursor.getColumnIndexOrThrow("rating"));
                item.rating5Based = cursor.getString(cursor.getColumnIndexOrThrow("rating_5based"));
                item.backdropPath = cursor.getString(cursor.getColumnIndexOrThrow("backdrop_image"));
                item.youtubeTrailer = cursor.getString(cursor.getColumnIndexOrThrow("youtube_trailer"));
                item.episodeRunTime = cursor.getString(cursor.getColumnIndexOrThrow("episode_run_time"));
                item.locked = cursor.getInt(cursor.getColumnIndexOrThrow("parental_control")) != 0;
                item.favourite = cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) != 0;
                item.hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) != 0;
                item.isNew = cursor.getInt(cursor.getColumnIndexOrThrow("recently_added")) != 0;
                item.continuePlaying = cursor.getInt(cursor.getColumnIndexOrThrow("continue_playing")) != 0;
                item.resumeAtEpisode = cursor.getString(cursor.getColumnIndexOrThrow("resume_at_episode"));
                item.categoryOrder = cursor.getInt(cursor.getColumnIndexOrThrow("default_category_index"));
                rows.add(item);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
