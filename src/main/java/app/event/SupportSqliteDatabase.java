package app.event;

/** A database handle as the Room layer hands it to the schema code (createAllTables). */
public interface SupportSqliteDatabase {
    /**
     * Runs one statement that returns no rows, such as CREATE TABLE.
     */
    void execSQL(String sql);
}
