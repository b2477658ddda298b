package app.event;

/** Reads and writes table LiveHistory: the live streams played on each portal. */
public interface LiveHistoryDao {
    /**
     * Returns the new row's id, or -1 when the insert fails.
     */
    long insert(long portalId, String streamId);
}
