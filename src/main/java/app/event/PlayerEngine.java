/*
 * Declares the calls a playback backend takes: source setup with a loader callback, prepare,
 * start, stop and seek.
 */
package app.event;

public interface PlayerEngine {
    void setSource(PlaybackSource source, SourceLoader.Callback callback);
    void prepare(MediaSource mediaSource) throws MediaException;
    void start();
    void stop();
    void seekTo(long position, int mode);
}
