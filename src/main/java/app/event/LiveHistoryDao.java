package app.event;

import java.util.List;

/** Reads and writes table LiveHistory: the live streams played on each portal. */
public interface LiveHistoryDao {
    long insert(long portalId, String streamId);

    /** The portal's played stream ids, the latest first. */
    List<String> getStreamIds(long portalId);
}
