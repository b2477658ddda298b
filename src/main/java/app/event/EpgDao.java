package app.event;

import java.util.List;

/**
 * Reads and writes table EPGModel. Its shared statements are public for callers that run them
 * directly (PlaylistLoadActivity's delete of a portal's guide).
 */
public abstract class EpgDao {
    public RoomDatabase database;
    public InsertionAdapter insertionAdapter;
    /** DELETE FROM EPGModel WHERE connection_id = ?1 */
    public StatementPool deletePortalStatement;

    /** Inserts all programmes in one transaction. */
    public abstract void insertAll(List<EpgProgramme> programmes);

    public abstract int deleteByPortal(long portalId);

    public abstract List<EpgProgramme> getByPortal(long portalId);

    /** The portal's programmes that end after the given time, by channel and start time. */
    public abstract List<EpgProgramme> getCurrent(long portalId, long endAfter);
}
