package app.event;

/** Holds the names of the tables a RoomDatabase owns. */
public class InvalidationTracker {
    public final RoomDatabase database;
    public final String[] tableNames;

    public InvalidationTracker(RoomDatabase database, String... tableNames) {
        this.database = database;
        // The varargs array is stored as passed, in the caller's order.
        this.tableNames = tableNames;
    }
}
