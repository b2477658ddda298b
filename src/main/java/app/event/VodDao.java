package app.event;

import java.util.List;

/** Reads and writes table VodModel. */
public interface VodDao {
    /** Inserts all movies in one transaction. */
    void insertAll(List<MovieItem> movies);

    /**
     * Removes every movie of the portal, hidden and favourite ones included.
     */
    int deleteByPortal(long portalId);

    /** The portal's movies by category order, category and number; without hidden ones when visibleOnly. */
    List<MovieItem> getByPortal(long portalId, boolean visibleOnly);

    List<MovieItem> getFavourites(long portalId);

    /**
     * Matches by name, so every movie of the portal with that exact name changes together.
     */
    int setFavourite(long portalId, String name, boolean favourite);
}
