package app.event;

import android.database.sqlite.SQLiteStatement;

/** SqlStatement over a framework SQLiteStatement, reachable as {@link #delegate} (and as program). */
public class SqlStatementAdapter extends StatementWrapper implements SqlStatement {
    public final SQLiteStatement delegate;

    public SqlStatementAdapter(SQLiteStatement delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    /**
     * Number of rows the UPDATE or DELETE changed.
     */
    @Override
    public int executeUpdateDelete() {
        return delegate.executeUpdateDelete();
    }

    /**
     * Row id of the new row, or -1 when SQLiteStatement reports that the insert failed.
     */
    @Override
    public long executeInsert() {
        return delegate.executeInsert();
    }
}
