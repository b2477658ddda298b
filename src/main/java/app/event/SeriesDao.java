package app.event;

import java.util.List;

/** Reads and writes table SeriesModel. */
public interface SeriesDao {
    /** Inserts all series in one transaction. */
    void insertAll(List<SeriesItem> series);

    /**
     * Removes every series of the portal, hidden and favourite ones included.
     */
    int deleteByPortal(long portalId);

    /** The portal's series by category order, category and number; without hidden ones when visibleOnly. */
    List<SeriesItem> getByPortal(long portalId, boolean visibleOnly);

    List<SeriesItem> getFavourites(long portalId);

    /**
     * Matches by name, so every series of the portal with that exact name changes together.
     */
    int setFavourite(long portalId, String name, boolean favourite);

    /** Stores the last watched episode label (e.g. "S03:E07") of a series. */
    int setResumeAtEpisode(long portalId, String seriesId, String episodeLabel);
}
