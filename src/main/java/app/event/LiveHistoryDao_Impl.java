package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** LiveHistoryDao over the Room layer. */
public final class LiveHistoryDao_Impl implements LiveHistoryDao {
    public final RoomDatabase database;

    public LiveHistoryDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public long insert(long portalId, String streamId) {
        SqlStatementAdapter statement = (SqlStatementAdapter) database.compileStatement("INSERT INTO `LiveHistory`(`connection_id`,`stream_id`) VALUES (?,?)");
        try {
            statement.bindLong(1, portalId);
            statement.bindString(2, streamId);
            return statement.executeInsert();
        } finally {
            statement.delegate.close();
        }
    }

    @Override
    public List<String> getStreamIds(long portalId) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = database.query("SELECT stream_id FROM LiveHistory WHERE connection_id = ? ORDER BY uid DESC", portalId);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
