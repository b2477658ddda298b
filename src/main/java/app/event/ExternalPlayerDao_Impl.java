package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** ExternalPlayerDao over the Room layer. */
public final class ExternalPlayerDao_Impl implements ExternalPlayerDao {
    public final RoomDatabase database;
    public final InsertionAdapter insertionAdapter;

    public ExternalPlayerDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertionAdapter(database) {
            @Override
            public void bind(SqlStatement statement, Object item) {
                ExternalPlayer entity = (ExternalPlayer) item;
                statement.bindLong(1, entity.uid);
                statement.bindString(2, entity.name);
                statement.bindString(3, entity.packageName);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `ExternalPlayerModel`(`uid`,`player_name`,`player_package_name`) VALUES (nullif(?, 0),?,?)";
            }
        };
    }

    @Override
    public long insert(ExternalPlayer player) {
        return insertionAdapter.insertAndReturnId(player);
    }

    @Override
    public List<ExternalPlayer> getAll() {
        List<ExternalPlayer> rows = new ArrayList<>();
        Cursor cursor = database.query("SELECT * FROM ExternalPlayerModel ORDER BY uid");
        try {
            while (cursor.moveToNext()) {
                ExternalPlayer player = new ExternalPlayer();
                player.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
                player.name = cursor.getString(cursor.getColumnIndexOrThrow("player_name"));
                player.packageName = cursor.getString(cursor.getColumnIndexOrThrow("player_package_name"));
                rows.add(player);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    @Override
    public int delete(long uid) {
        return database.update("DELETE FROM ExternalPlayerModel WHERE uid = ?", uid);
    }
}
