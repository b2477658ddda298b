/*
 * Holds the channel and its group, picked for a tile, until the PIN is confirmed. It then closes
 * the open panel, records the selection on the activity, empties and hides the main player
 * container, and starts the tile's player.
 */
package app.event;

import android.app.Dialog;
import android.view.View;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

/** A locked channel picked for a multi-screen tile: after the PIN it is played as an unlocked one is. */
public class PendingChannelSelect implements PasswordCallback {

    public final LiveTvActivity activity;
    public final ChannelEpg epg;
    public final String group;

    public PendingChannelSelect(LiveTvActivity activity, ChannelEpg epg, String group) {
        this.activity = activity;
        this.epg = epg;
        this.group = group;
    }

    @Override
    public void onPasswordConfirmed(Dialog dialog, String password) {
        activity.closeOpenPanel();
        activity.selectedEpg = epg;
        activity.selectedGroup = group;
        activity.playerContainer.setVisibility(View.GONE);
        activity.playerContainer.removeAllViews();
        // -1 means no tile is selected. In that case nothing starts playing, but the channel is
        // still saved as the last one.
        if (LiveTvActivity.selectedContainerId != -1) {
            activity.history.add(LiveTvActivity.selectedContainerId);
            activity.startPlayerFragment(LiveTvActivity.selectedContainerId, epg);
        }
        AppDatabase.getInstance(activity).saveLastChannel(epg.channel.streamId, epg.channel.name);
    }
}
