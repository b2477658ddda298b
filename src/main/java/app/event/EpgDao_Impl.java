package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** EpgDao over the Room layer. */
public final class EpgDao_Impl extends EpgDao {

    public EpgDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                EpgProgramme entity = (EpgProgramme) item;
                statement.bindLong(1, entity.uid);
                statement.bindLong(2, entity.portalId);
                statement.bindString(3, entity.title);
                statement.bindString(4, entity.description);
                statement.bindString(5, entity.channelId);
                statement.bindLong(6, entity.start);
                statement.bindLong(7, entity.end);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `EPGModel`(`uid`,`connection_id`,`programme_title`,`programme_desc`,`epg_channel_id`,`start_time`,`end_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deletePortalStatement = new StatementPool(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM EPGModel WHERE connection_id = ?";
            }
        };
    }

    @Override
    public void insertAll(List<EpgProgramme> programmes) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(programmes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByPortal(long portalId) {
        SqlStatement statement = deletePortalStatement.acquire();
        try {
            statement.bindLong(1, portalId);
            return statement.executeUpdateDelete();
        } finally {
            deletePortalStatement.release(statement);
        }
    }

    @Override
    public List<EpgProgramme> getByPortal(long portalId) {
        return read(database.query("SELECT * FROM EPGModel WHERE connection_id = ? ORDER BY epg_channel_id, start_time", portalId));
    }

    @Override
    public List<EpgProgramme> getCurrent(long portalId, long endAfter) {
        return read(database.query("SELECT * FROM EPGModel WHERE connection_id = ? AND end_time > ? ORDER BY epg_channel_id, start_time", portalId, endAfter));
    }

    /** Reads every row of the cursor, then closes it. */
    public static List<EpgProgramme> read(Cursor cursor) {
        List<EpgProgramme> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                EpgProgramme programme = new EpgProgramme();
                programme.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                programme.portalId = cursor.getLong(cursor.getColumnIndexOrThrow("connection_id"));
                programme.title = cursor.getString(cursor.getColumnIndexOrThrow("programme_title"));
                programme.description = cursor.getString(cursor.getColumnIndexOrThrow("programme_desc"));
                programme.channelId = cursor.getString(cursor.getColumnIndexOrThrow("epg_channel_id"));
                programme.start = cursor.getLong(cursor.getColumnIndexOrThrow("start_time"));
                programme.end = cursor.getLong(cursor.getColumnIndexOrThrow("end_time"));
                rows.add(programme);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
