package app.event;

import android.view.View;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

/**
 * A multi-screen tile clicked: a tile that already plays a channel (its id is in history) is
 * expanded to full screen; an empty one opens the group and channel panel to pick its channel.
 */
public class TileClickListener implements View.OnClickListener {

    public final LiveTvActivity activity;
    /**
     * View id of the tile's container, looked up in activity.history and passed on to the
     * activity.
     */
    public final int containerId;

    public TileClickListener(LiveTvActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void onClick(View view) {
        // A tile counts as playing only while its container id is in history.
        if (activity.history.contains(containerId)) {
            activity.expandContainer(containerId);
        } else {
            activity.selectContainer(containerId);
        }
    }
}
