/*
 * Adapts android's SQLiteOpenHelper to the SupportSqliteOpenHelper interface: every open and
 * lifecycle event wraps the framework database in a FrameworkSQLiteDatabase and hands it to the
 * RoomOpenHelper callback. OpenHelper caches that wrapper, so the object the callback sees during
 * creation or migration is the same one getWritableDatabase returns while the connection is
 * unchanged. close drops the cached wrapper together with the connection.
 */
package app.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** SupportSqliteOpenHelper over android's SQLiteOpenHelper, forwarding its events to a RoomOpenHelper. */
public class FrameworkOpenHelper implements SupportSqliteOpenHelper {
    public final OpenHelper delegate;

    public FrameworkOpenHelper(Context context, String name, RoomOpenHelper callback) {
        this.delegate = new OpenHelper(context, name, callback);
    }

    @Override
    public String getDatabaseName() {
        return delegate.getDatabaseName();
    }

    @Override
    public SupportSqliteDatabase getWritableDatabase() {
        return delegate.wrap(delegate.getWritableDatabase());
    }

    @Override
    public SupportSqliteDatabase getReadableDatabase() {
        return delegate.wrap(delegate.getReadableDatabase());
    }

    @Override
    public void close() {
        delegate.close();
    }

    /** The framework helper; keeps one wrapper per opened SQLiteDatabase. */
    public static class OpenHelper extends SQLiteOpenHelper {
        public final RoomOpenHelper callback;
        public FrameworkSQLiteDatabase wrapped;

        public OpenHelper(Context context, String name, RoomOpenHelper callback) {
            // The version comes from the callback, and SQLiteOpenHelper rejects values below 1; a
            // null factory means the default cursors.
            super(context, name, null, callback.getVersion());
            this.callback = callback;
        }

        public synchronized FrameworkSQLiteDatabase wrap(SQLiteDatabase db) {
            // Identity check: a reopened connection is a different SQLiteDatabase, so it gets a
            // fresh wrapper instead of one pointing at a closed database.
            if (wrapped == null || wrapped.delegate != db) {
                wrapped = new FrameworkSQLiteDatabase(db);
            }
            return wrapped;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(wrap(db));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Downgrades go to the callback's onUpgrade with oldVersion larger than newVersion;
            // overriding this also replaces SQLiteOpenHelper's default downgrade exception.
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            callback.onOpen(wrap(db));
        }

        @Override
        public synchronized void close() {
            super.close();
            // Cleared after the connection closes so the next open builds a new wrapper.
            wrapped = null;
        }
    }
}
