package app.event;

/** Opens (and on first use creates) one database file for the Room layer. */
public interface SupportSqliteOpenHelper {
    String getDatabaseName();

    SupportSqliteDatabase getWritableDatabase();

    SupportSqliteDatabase getReadableDatabase();

    /**
     * Closes the open database; handles taken from it earlier should not be used afterwards.
     */
    void close();
}
