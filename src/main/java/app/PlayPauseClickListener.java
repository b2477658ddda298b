/*
 * Toggles playback on VideoPlayerActivity's media player. Clicks are ignored until the player
 * exists and is prepared. After toggling, it refreshes the button icon and restarts the timer that
 * hides the controls.
 */
package app;

import android.view.View;

import com.evrevan.player.rebrands.portal.VideoPlayerActivity;

/** Play/pause button of VideoPlayerActivity; acts only once the player is prepared. */
public class PlayPauseClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public PlayPauseClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Before prepare completes, start or pause would act on a player that isn't ready, so the
        // click does nothing.
        if (activity.mediaPlayer == null || !activity.prepared) {
            return;
        }
        if (activity.mediaPlayer.isPlaying()) {
            activity.mediaPlayer.pause();
        } else {
            activity.mediaPlayer.start();
        }
        activity.updatePlayPauseIcon();
        // Restarts the hide timer, so the controls stay visible for a while after each press.
        activity.hideControlsDelayed();
    }
}
