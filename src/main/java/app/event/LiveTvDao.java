package app.event;

import java.util.List;

/**
 * Reads and writes table LiveTVModel. Its shared statements are public for callers that run them
 * directly (PlaylistLoadActivity's delete and insert of a portal's channels).
 */
public abstract class LiveTvDao {
    /**
     * Set by LiveTvDao_Impl's constructor, together with the two statement fields.
     */
    public RoomDatabase database;
    public InsertionAdapter insertionAdapter;
    /** DELETE FROM LiveTVModel WHERE connection_id = ?1 */
    public StatementPool deletePortalStatement;

    /** Inserts all channels in one transaction. */
    public abstract void insertAll(List<Channel> channels);

    /**
     * Returns the number of rows deleted; 0 when the portal has no channels.
     */
    public abstract int deleteByPortal(long portalId);

    /** The portal's channels by category order, category and number; without hidden ones when visibleOnly. */
    public abstract List<Channel> getByPortal(long portalId, boolean visibleOnly);

    public abstract List<Channel> getByCategory(long portalId, String categoryName);

    /**
     * Same order as getByPortal.
     */
    public abstract List<Channel> getFavourites(long portalId);

    /** The first channel of the portal with this name (in this category, unless categoryName is null). */
    public abstract Channel getByName(long portalId, String name, String categoryName);

    /** The uids of the portals that hold a channel with this stream id and name. */
    public abstract List<Long> getPortalIds(String streamId, String name);

    /**
     * Sets the flag on every channel of the portal with this name; returns the rows changed.
     */
    public abstract int setFavourite(long portalId, String name, boolean favourite);

    /**
     * Matches by stream id, so same-named channels with other stream ids are untouched.
     */
    public abstract int setFavouriteByStreamId(long portalId, String streamId, boolean favourite);
}
