package app.event;

/** Reads and writes table ResumeAtVODModel. */
public interface ResumeAtVodDao {
    /** Inserts the row, or replaces it when the movie's uid is set; sets and returns the uid. */
    long insert(Movie movie);

    /** The stored row of this movie, or null. */
    Movie find(long portalId, String movieId);
}
