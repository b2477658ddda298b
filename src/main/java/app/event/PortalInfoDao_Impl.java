/*
 * Implements the portal table's reads and writes on a RoomDatabase. Inserts go through an
 * InsertionAdapter that binds a PortalInfo to a prepared INSERT. Reads run SELECTs, and the static
 * read method turns their cursors into PortalInfo lists. Each setter runs one UPDATE of a single
 * column, chosen by uid. PortalFetchTask also calls read with its own query.
 */
package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** PortalInfoDao over the Room layer. */
public final class PortalInfoDao_Impl implements PortalInfoDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public PortalInfoDao_Impl(RoomDatabase database) {
        this.database = database;
        // The adapter is built once per DAO and reused for every insert. bind fills the sixteen
        // placeholders of createQuery in column order.
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                PortalInfo entity = (PortalInfo) item;
                // Index 1 is the uid. The query wraps it in nullif(?, 0), so a uid of 0 becomes
                // NULL and SQLite assigns a fresh rowid, while any other uid is inserted as given.
                statement.bindLong(1, entity.uid);
                statement.bindString(2, entity.connectionName);
                statement.bindString(3, entity.type);
                // SQLite has no boolean type, so loggedIn is stored as 1 or 0, and read decodes it
                // with != 0.
                statement.bindLong(4, entity.loggedIn ? 1 : 0);
                statement.bindString(5, entity.domainUrl);
                statement.bindString(6, entity.epgUrl);
                statement.bindString(7, entity.vodUrl);
                statement.bindString(8, entity.username);
                statement.bindString(9, entity.password);
                statement.bindString(10, entity.epgMode);
                statement.bindString(11, entity.epgOffset);
                statement.bindString(12, entity.groupChannelNumbering);
                statement.bindLong(13, entity.lastLiveUpdatedTime);
                statement.bindLong(14, entity.lastVodUpdatedTime);
                statement.bindLong(15, entity.lastSeriesUpdatedTime);
                statement.bindString(16, entity.lastPlayedChannelName);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement instead of replacing
                // a row.
                return "INSERT OR ABORT INTO `PortalInfoModel`(`uid`,`connection_name`,`type`,`logged_in`,`domain_url`,`epg_url`,`vod_url`,`username`,`password`,`epg_mode`,`epg_offset`,`group_channel_numbering`,`last_live_updated_time`,`last_vod_updated_time`,`last_series_updated_time`,`last_played_channel_name`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public long insert(PortalInfo portal) {
        return insertionAdapter.insertAndReturnId(portal);
    }

    @Override
    public PortalInfo getById(long uid) {
        List<PortalInfo> rows = read(database.query("SELECT * FROM PortalInfoModel WHERE uid = ?", uid));
        // Only the first row is used. An unknown uid gives null rather than an exception.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<PortalInfo> getAll() {
        return read(database.query("SELECT * FROM PortalInfoModel ORDER BY uid"));
    }

    @Override
    public long getPortalId(String connectionName, String domainUrl) {
        // When several rows share the name and address, DESC with LIMIT 1 picks the one with the
        // highest uid.
        Cursor cursor = database.query("SELECT uid FROM PortalInfoModel WHERE connection_name = ? AND domain_url = ? ORDER BY uid DESC LIMIT 1", connectionName, domainUrl);
        try {
            // 0 means no match, the same value insert treats as "no uid yet". The finally closes
            // the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int setLoggedIn(long uid, boolean loggedIn) {
        // logged_in is written as 1 or 0, the same encoding read decodes with != 0.
        return database.update("UPDATE PortalInfoModel SET logged_in = ? WHERE uid = ?", loggedIn ? 1 : 0, uid);
    }

    @Override
    public int setLastLiveUpdatedTime(long uid, long time) {
        return database.update("UPDATE PortalInfoModel SET last_live_updated_time = ? WHERE uid = ?", time, uid);
    }

    @Override
    public int setLastVodUpdatedTime(long uid, long time) {
        return database.update("UPDATE PortalInfoModel SET last_vod_updated_time = ? WHERE uid = ?", time, uid);
    }

    @Override
    public int setLastSeriesUpdatedTime(long uid, long time) {
        return database.update("UPDATE PortalInfoModel SET last_series_updated_time = ? WHERE uid = ?", time, uid);
    }

    @Override
    public int setLastPlayedChannelName(long uid, String channelName) {
        return database.update("UPDATE PortalInfoModel SET last_played_channel_name = ? WHERE uid = ?", channelName, uid);
    }

    /** Reads every row of the cursor, then closes it. */
    public static List<PortalInfo> read(Cursor cursor) {
        List<PortalInfo> rows = new ArrayList<>();
        try {
            // moveToNext starts before the first row, so the loop visits each row once. An empty
            // cursor gives an empty list, not null.
            while (cursor.moveToNext()) {
                PortalInfo info = new PortalInfo();
                // Columns are found by name, not by position, so SELECT * works whatever the
                // column order. A missing column throws IllegalArgumentException.
                info.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                info.connectionName = cursor.getString(cursor.getColumnIndexOrThrow("connection_name"));
                info.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                info.loggedIn = cursor.getInt(cursor.getColumnIndexOrThrow("logged_in")) != 0;
                info.domainUrl = cursor.getString(cursor.getColumnIndexOrThrow("domain_url"));
                info.epgUrl = cursor.getString(cursor.getColumnIndexOrThrow("epg_url"));
                info.vodUrl = cursor.getString(cursor.getColumnIndexOrThrow("vod_url"));
                info.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
                info.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                info.epgMode = cursor.getString(cursor.getColumnIndexOrThrow("epg_mode"));
                info.epgOffset = cursor.getString(cursor.getColumnIndexOrThrow("epg_offset"));
                info.groupChannelNumbering = cursor.getString(cursor.getColumnIndexOrThrow("group_channel_numbering"));
                info.lastLiveUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_live_updated_time"));
                info.lastVodUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_vod_updated_time"));
                info.lastSeriesUpdatedTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_series_updated_time"));
                info.lastPlayedChannelName = cursor.getString(cursor.getColumnIndexOrThrow("last_played_channel_name"));
                rows.add(info);
            }
        } finally {
            // Closing in finally frees the cursor even when a column lookup throws. Callers must
            // not use the cursor after read returns.
            cursor.close();
        }
        return rows;
    }
}
