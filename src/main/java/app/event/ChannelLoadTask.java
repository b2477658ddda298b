package app.event;

import android.os.AsyncTask;
import android.view.View;

import com.evrevan.player.rebrands.portal.LivePlayerActivity;

import java.util.List;

/**
 * The overlay's database path of loadChannel: when ChannelCache holds nothing, the group's
 * channels are read from the database, then handled as the cached path handles them.
 */
public class ChannelLoadTask extends AsyncTask<Void, Void, Void> {

    public final PlayerOverlayFragment fragment;
    public final String groupName;
    public List<ChannelEpg> channelEpgList;

    public ChannelLoadTask(PlayerOverlayFragment fragment, String groupName) {
        this.fragment = fragment;
        this.groupName = groupName;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (fragment.portalInfo != null && fragment.player != null) {
            channelEpgList = AppDatabase.getInstance(fragment.player).getChannelsByCategory(fragment.portalInfo.uid, groupName);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        LivePlayerActivity player = fragment.player;
        if (player == null || fragment.epgGrid == null) {
            return;
        }
        fragment.currentChannel = groupName;
        if (channelEpgList != null && channelEpgList.size() > 0 && player.selectedChannel == null) {
            player.selectedChannel = player.savedChannel == null ? channelEpgList.get(0) : player.savedChannel;
            player.playChannel(player.selectedChannel, player.selectedGroupId);
        }
        fragment.showProgramInfo(player.selectedChannel);
        fragment.populateProgramList(channelEpgList, groupName);
        if (fragment.channelGrid.getVisibility() == View.GONE && !AppFlags.skipFocus) {
            fragment.epgGrid.requestFocus();
        }
        AppFlags.skipFocus = false;
    }
}
