/*
 * Looks up a channel number off the UI thread, then plays the match on the UI thread and shows its
 * programme info. doInBackground searches the player's selected group first and the "All" list
 * second. load reads the in-memory ChannelCache when it has entries and otherwise queries the
 * database for the portal. groupId is set in the background and read in onPostExecute, so
 * playChannel gets the group where the channel was actually found.
 */
package app.event;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.portal.LivePlayerActivity;

import java.util.List;

/**
 * Zaps to the channel with a given number: it is looked for in the selected group, then in all
 * of the portal's channels (cache or database, as loadChannel reads them), and played.
 */
public class ProgramSwitchTask extends AsyncTask<Void, Void, ChannelEpg> {

    public final PlayerOverlayFragment fragment;
    public final long channelNo;
    public String groupId;

    public ProgramSwitchTask(PlayerOverlayFragment fragment, long channelNo) {
        this.fragment = fragment;
        this.channelNo = channelNo;
    }

    @Override
    protected ChannelEpg doInBackground(Void... voids) {
        LivePlayerActivity player = fragment.player;
        // Without a player there is nothing to search, and the null result makes onPostExecute do
        // nothing.
        if (player == null) {
            return null;
        }
        groupId = player.selectedGroupId;
        ChannelEpg found = find(load(groupId));
        if (found == null) {
            found = find(load("All"));
            // A match from the full list sets groupId to the channel's own category name, not
            // "All". With no match, groupId keeps the selected group.
            groupId = found == null ? groupId : found.channel.categoryName;
        }
        return found;
    }

    public final List<ChannelEpg> load(String group) {
        if (group == null) {
            return null;
        }
        // A missing or empty cache falls back to the database, which needs portalInfo. Without
        // portalInfo the lookup yields null.
        if (ChannelCache.channelsByCategory == null || ChannelCache.channelsByCategory.size() <= 0) {
            return fragment.portalInfo == null ? null
                    : AppDatabase.getInstance(fragment.player).getChannelsWithEpg(fragment.portalInfo.uid, group);
        }
        return CommonMethods.getChannelsByCategory(group);
    }

    public final ChannelEpg find(List<ChannelEpg> channels) {
        if (channels != null) {
            for (ChannelEpg channelEpg : channels) {
                // The first channel whose number equals channelNo wins, and a null list gives
                // null.
                if (channelEpg.channel.num == channelNo) {
                    return channelEpg;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(ChannelEpg channelEpg) {
        // The player is read again here because it is not guaranteed to exist between the
        // background search and this UI-thread callback.
        if (channelEpg == null || fragment.player == null) {
            return;
        }
        fragment.player.playChannel(channelEpg, groupId);
        fragment.showProgramInfo(channelEpg);
    }
}
