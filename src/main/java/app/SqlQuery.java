package app;

/**
 * A read query with '?' arguments for RoomDatabase.query: acquire it with the SQL and the number
 * of arguments, bind each (from 1), run it, then release it.
 */
public class SqlQuery {
    public final String sql;
    public final Object[] args;

    public SqlQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static SqlQuery acquire(String sql, int argCount) {
        return new SqlQuery(sql, argCount);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindDouble(int index, double value) {
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Drops the bound values; the query is not used again after this. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
