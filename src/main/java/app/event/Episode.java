package app.event;

/** Where playback of one series episode stopped, a row of table ResumeAtEpisodeModel. */
public class Episode {
    public long uid;
    /** Column connection_id: the portal's uid. */
    public long sourceId;
    /** Column season_id. */
    public String season;
    public String seriesId;
    /** Column episode_id. */
    public String episodeNumber;
    public double resumePercentage;
}
