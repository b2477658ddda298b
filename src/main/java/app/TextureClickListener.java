package app;

import android.view.View;

import com.evrevan.player.rebrands.portal.VideoPlayerActivity;

/** A tap on the video shows the controls (focused on play/pause, hidden again after 5 s) or hides them. */
public class TextureClickListener implements View.OnClickListener {

    public final VideoPlayerActivity activity;

    public TextureClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.controlsLayout.getVisibility() == View.VISIBLE) {
            activity.controlsLayout.setVisibility(View.GONE);
        } else {
            activity.controlsLayout.setVisibility(View.VISIBLE);
            activity.playPauseButton.requestFocus();
            activity.hideControlsDelayed();
        }
    }
}
