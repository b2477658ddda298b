package app.event;

/** Reads and writes table ResumeAtEpisodeModel. */
public interface ResumeAtEpisodeDao {
    /** Inserts the row, or replaces it when the episode's uid is set; sets and returns the uid. */
    long insert(Episode episode);

    /** The stored row of this episode, or null. */
    Episode find(long portalId, String seriesId, String season, String episodeNumber);
}
