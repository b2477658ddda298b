package app.event;

/** Where playback of one movie stopped, a row of table ResumeAtVODModel. */
public class Movie {
    public long uid;
    /** Column connection_id: the portal's uid. */
    public long sourceId;
    /** Column vod_id. */
    public String movieId;
    public double resumePercentage;
}
