package app.event;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import app.SqlQuery;

/**
 * Base of the schema root (neutro AppDatabase): init() builds the open helper from the subclass's
 * createOpenHelper; queries, statements and transactions run on its writable database.
 */
public abstract class RoomDatabase {
    public SupportSqliteOpenHelper openHelper;
    public InvalidationTracker invalidationTracker;

    public abstract SupportSqliteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract InvalidationTracker createInvalidationTracker();

    /**
     * Must run before any other call. Until then openHelper is null, and every query fails with a
     * NullPointerException.
     */
    public void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
        invalidationTracker = createInvalidationTracker();
    }

    /** The framework database under the open helper, opened (and created) on first use. */
    public SQLiteDatabase getSqliteDatabase() {
        // This assumes the open helper hands out a FrameworkSQLiteDatabase. Any other type fails
        // here with a ClassCastException.
        return ((FrameworkSQLiteDatabase) openHelper.getWritableDatabase()).delegate;
    }

    public void beginTransaction() {
        getSqliteDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getSqliteDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getSqliteDatabase().endTransaction();
    }

    /** Runs body in one transaction: all of its writes land, or none does. */
    public void runInTransaction(Runnable body) {
        // The transaction begins outside the try, so a failed begin never reaches endTransaction.
        beginTransaction();
        try {
            body.run();
            // Skipped when body throws. endTransaction then rolls every write back, and the
            // exception propagates.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public SqlStatement compileStatement(String sql) {
        return new SqlStatementAdapter(getSqliteDatabase().compileStatement(sql));
    }

    public Cursor query(SqlQuery query) {
        return query(query.sql, query.args);
    }

    /** Runs a SELECT with its '?' arguments bound by type (Long/Integer, Double/Float, String, null). */
    public Cursor query(String sql, Object... args) {
        // A null argument array is taken as no arguments.
        final Object[] bound = args == null ? new Object[0] : args;
        // rawQuery's selection arguments are strings only, so arguments are bound in the factory
        // to keep numbers as numbers. The empty String[] binds nothing that could overwrite them.
        return getSqliteDatabase().rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            bindAll(sqliteQuery, bound);
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, sql, new String[0], null);
    }

    /** Runs an UPDATE or DELETE with its '?' arguments bound as in query(); returns the rows changed. */
    public int update(String sql, Object... args) {
        SqlStatementAdapter statement = (SqlStatementAdapter) compileStatement(sql);
        try {
            // Arguments are typed and nulls handled as in query(). The statement is closed even
            // when the update fails.
            bindAll(statement.delegate, args == null ? new Object[0] : args);
            return statement.executeUpdateDelete();
        } finally {
            statement.delegate.close();
        }
    }

    /**
     * args[i] binds to '?' number i + 1. Booleans become 1 or 0, byte arrays become blobs, and any
     * other type is bound as its toString() text.
     */
    public static void bindAll(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            int index = i + 1;
            if (arg == null) {
                program.bindNull(index);
            } else if (arg instanceof Long || arg instanceof Integer) {
                program.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Boolean) {
                program.bindLong(index, ((Boolean) arg) ? 1 : 0);
            } else if (arg instanceof byte[]) {
                program.bindBlob(index, (byte[]) arg);
            } else {
                program.bindString(index, arg.toString());
            }
        }
    }
}
