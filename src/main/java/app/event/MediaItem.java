package app.event;

/** A stored item of a portal: a live channel (ChannelEpg), a movie (MovieItem) or a series (SeriesItem). */
public interface MediaItem {
}
