package app.event;

/** A compiled statement of the Room layer: bind its '?' arguments (from 1), then run it. */
public interface SqlStatement {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    /**
     * Leaves every argument unbound, so the statement can be bound afresh for the next row.
     */
    void clearBindings();

    int executeUpdateDelete();

    long executeInsert();
}
