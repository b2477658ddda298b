/*
 * Holds one track's title, path, timestamp, duration and hidden flag, all fixed at construction,
 * plus a mutable selection flag that starts false.
 */
package app.event;

public final class TrackInfo {
    public final boolean hidden;
    public final String path, title;
    public final long duration, timestamp;
    public boolean selected;

    /**
     * Shorthand for a track that is not hidden and has zero duration.
     */
    public TrackInfo(String title, String path, long timestamp) {
        this(title, path, timestamp, false, 0L);
    }

    public TrackInfo(String title, String path, long timestamp, boolean hidden, long duration) {
        this.title = title;
        this.path = path;
        this.timestamp = timestamp;
        this.selected = false;
        this.hidden = hidden;
        this.duration = duration;
    }
}
