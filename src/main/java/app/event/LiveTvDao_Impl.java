/*
 * Implements LiveTvDao against table LiveTVModel. The constructor builds an insertion adapter,
 * which binds a Channel's 19 fields in column order, and a pooled delete statement. The read
 * methods send SQL through database.query and turn each cursor into Channel objects with read.
 * Every list query appends the shared ORDER suffix, so each filter returns channels in the same
 * sequence. The two update methods return database.update's result, and insertAll wraps the whole
 * batch in one transaction.
 */
package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** LiveTvDao over the Room layer. */
public final class LiveTvDao_Impl extends LiveTvDao {
    /**
     * Sorts by category position, then category name, then channel number, with uid breaking ties
     * so equal rows come back in a fixed order on every call. The leading space lets it follow a
     * WHERE clause directly.
     */
    static final String ORDER = " ORDER BY default_category_index, category_name, num, uid";

    public LiveTvDao_Impl(RoomDatabase database) {
        this.database = database;
        // Indexes 1 to 19 must match the column list in createQuery one for one; adding or moving
        // a column means changing both in step.
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                Channel entity = (Channel) item;
                // The query wraps this value in nullif(?, 0), so a Channel whose uid is 0 is
                // written with a NULL uid instead of 0, while a nonzero uid is stored as given.
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.portalId);
                statement.bindString(3, entity.categoryId);
                statement.bindString(4, entity.categoryName);
                statement.bindLong(5, entity.num);
                statement.bindString(6, entity.name);
                statement.bindString(7, entity.streamType);
                statement.bindString(8, entity.streamId);
                statement.bindString(9, entity.streamIcon);
                statement.bindString(10, entity.epgChannelId);
                statement.bindString(11, entity.added);
                statement.bindString(12, entity.customSid);
                statement.bindString(13, entity.tvArchive);
                statement.bindString(14, entity.directSource);
                statement.bindString(15, entity.tvArchiveDuration);
                // Flags are stored as 1 or 0, and read turns any nonzero value back into true.
                statement.bindLong(16, entity.locked ? 1 : 0);
                statement.bindLong(17, entity.favourite ? 1 : 0);
                statement.bindLong(18, entity.hidden ? 1 : 0);
                statement.bindLong(19, entity.categoryOrder);
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a row that breaks a table constraint makes the insert fail with
                // an error instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `LiveTVModel`(`uid`,`connection_id`,`category_id`,`category_name`,`num`,`name`,`stream_type`,`stream_id`,`stream_icon`,`epg_channel_id`,`added`,`custom_sid`,`tv_archive`,`direct_source`,`tv_archive_duration`,`parental_control`,`favourite`,`hidden`,`default_category_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // deleteByPortal takes this statement with acquire and hands it back with release, so
        // repeated deletes share the one compiled query.
        this.deletePortalStatement = new StatementPool(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM LiveTVModel WHERE connection_id = ?";
            }
        };
    }

    @Override
    public void insertAll(List<Channel> channels) {
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction closes the
        // transaction unmarked, so no channel of the batch is kept.
        database.beginTransaction();
        try {
            insertionAdapter.insert(channels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByPortal(long portalId) {
        // Release sits in finally so the statement returns to the pool even when the delete
        // throws. The method returns executeUpdateDelete's count.
        SqlStatement statement = deletePortalStatement.acquire();
        try {
            statement.bindLong(1, portalId);
            return statement.executeUpdateDelete();
        } finally {
            deletePortalStatement.release(statement);
        }
    }

    @Override
    public List<Channel> getByPortal(long portalId, boolean visibleOnly) {
        // visibleOnly adds hidden = 0; without it, hidden channels are returned too.
        if (visibleOnly) {
            return read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ? AND hidden = 0" + ORDER, portalId));
        }
        return read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ?" + ORDER, portalId));
    }

    @Override
    public List<Channel> getByCategory(long portalId, String categoryName) {
        // Filters by category_name, not category_id, so categories that share a name come back
        // together.
        return read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ? AND category_name = ?" + ORDER, portalId, categoryName));
    }

    @Override
    public List<Channel> getFavourites(long portalId) {
        return read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ? AND favourite = 1" + ORDER, portalId));
    }

    @Override
    public Channel getByName(long portalId, String name, String categoryName) {
        // A null categoryName picks the query without a category filter. When several channels
        // share the name, LIMIT 1 after ORDER keeps the first by category position, category,
        // number and uid. No match gives null.
        List<Channel> rows = categoryName == null
                ? read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ? AND name = ?" + ORDER + " LIMIT 1", portalId, name))
                : read(database.query("SELECT * FROM LiveTVModel WHERE connection_id = ? AND name = ? AND category_name = ?" + ORDER + " LIMIT 1", portalId, name, categoryName));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<Long> getPortalIds(String streamId, String name) {
        List<Long> ids = new ArrayList<>();
        // DISTINCT returns each portal uid once even when a portal holds several matching rows.
        // Both stream_id and name must match, and the cursor is closed in finally.
        Cursor cursor = database.query("SELECT DISTINCT connection_id FROM LiveTVModel WHERE stream_id = ? AND name = ?", streamId, name);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    @Override
    public int setFavourite(long portalId, String name, boolean favourite) {
        // Matches on name, so every same-named channel of the portal, in any category, changes
        // together.
        return database.update("UPDATE LiveTVModel SET favourite = ? WHERE connection_id = ? AND name = ?", favourite ? 1 : 0, portalId, name);
    }

    @Override
    public int setFavouriteByStreamId(long portalId, String streamId, boolean favourite) {
        // Same update as setFavourite, but matched on stream_id, so it reaches channels whose
        // names differ.
        return database.update("UPDATE LiveTVModel SET favourite = ? WHERE connection_id = ? AND stream_id = ?", favourite ? 1 : 0, portalId, streamId);
    }

    /** Reads every row of the cursor, then closes it. */
    public static List<Channel> read(Cursor cursor) {
        // Columns are looked up by name with getColumnIndexOrThrow, so a cursor missing any of the
        // 19 columns throws IllegalArgumentException instead of reading the wrong column. This is
        // why every caller passes a SELECT * query.
        List<Channel> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                Channel channel = new Channel();
                channel.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                channel.portalId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
                channel.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
                channel.categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
                channel.num = cursor.getLong(cursor.getColumnIndexOrThrow("num"));
                channel.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                channel.streamType = cursor.getString(cursor.getColumnIndexOrThrow("stream_type"));
                channel.streamId = cursor.getString(cursor.getColumnIndexOrThrow("stream_id"));
                channel.streamIcon = cursor.getString(cursor.getColumnIndexOrThrow("stream_icon"));
                channel.epgChannelId = cursor.getString(cursor.getColumnIndexOrThrow("epg_channel_id"));
                channel.added = cursor.getString(cursor.getColumnIndexOrThrow("added"));
                channel.customSid = cursor.getString(cursor.getColumnIndexOrThrow("custom_sid"));
                channel.tvArchive = cursor.getString(cursor.getColumnIndexOrThrow("tv_archive"));
                channel.directSource = cursor.getString(cursor.getColumnIndexOrThrow("direct_source"));
                channel.tvArchiveDuration = cursor.getString(cursor.getColumnIndexOrThrow("tv_archive_duration"));
                channel.locked = cursor.getInt(cursor.getColumnIndexOrThrow("parental_control")) != 0;
                channel.favourite = cursor.getInt(cursor.getColumnIndexOrThrow("favourite")) != 0;
                channel.hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) != 0;
                channel.categoryOrder = cursor.getLong(cursor.getColumnIndexOrThrow("default_category_index"));
                rows.add(channel);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
