package app.event;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

/** Multi-screen start for a playlist portal: after the tip is confirmed the four tiles are built. */
public class PlaylistPromptListener implements ConfirmCallback {

    public final LiveTvActivity activity;

    public PlaylistPromptListener(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Builds the tiles at once; PortalLoadTask does the same for an Xtream portal after
        // grouping its channels.
        LiveTvActivity.addContainers(activity);
    }
}
