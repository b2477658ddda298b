package app.event;

import android.database.sqlite.SQLiteDatabase;

/** SupportSqliteDatabase over a framework SQLiteDatabase, reachable as {@link #delegate}. */
public class FrameworkSQLiteDatabase implements SupportSqliteDatabase {
    public final SQLiteDatabase delegate;

    public FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execSQL(String sql) {
        // Framework SQL errors pass through unchanged as its SQLException.
        delegate.execSQL(sql);
    }
}
