/*
 * Inserts one played-stream row per call by compiling the INSERT afresh, binding portal uid and
 * stream id, and returning executeInsert's result.
 */
package app.event;

/** LiveHistoryDao over the Room layer. */
public final class LiveHistoryDao_Impl implements LiveHistoryDao {
    public final RoomDatabase database;

    public LiveHistoryDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public long insert(long portalId, String streamId) {
        SqlStatementAdapter statement = (SqlStatementAdapter) database.compileStatement("INSERT INTO `LiveHistory`(`connection_id`,`stream_id`) VALUES (?,?)");
        try {
            statement.bindLong(1, portalId);
            statement.bindString(2, streamId);
            return statement.executeInsert();
        } finally {
            // Closing in finally releases the statement even when a bind or the insert throws.
            statement.delegate.close();
        }
    }
}
