package app.event;

import android.database.Cursor;

/** VpnServerDao over the Room layer. */
public final class VpnServerDao_Impl implements VpnServerDao {
    public final RoomDatabase database;

    public VpnServerDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public int count() {
        Cursor cursor = database.query("SELECT COUNT(*) FROM VpnServer");
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
