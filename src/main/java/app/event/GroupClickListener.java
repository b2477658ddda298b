/*
 * Handles a click in multi-screen's category list by recording the group's category name as the
 * activity's selected group, asking the activity to select it and closing the open panel. The
 * clicked group's category name is the only value passed on.
 */
package app.event;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.List;

/** A group clicked in multi-screen's category list: its channels are listed and focused. */
public class GroupClickListener implements ChannelGridAdapter.GroupListener {

    public final LiveTvActivity activity;
    public final List<Channel> groups;

    public GroupClickListener(LiveTvActivity activity, List<Channel> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public void onGroupClick(RecyclerView.ViewHolder holder, Channel group, int position) {
        // Stored before selectGroup runs, so the activity's state already names the new group
        // while it loads.
        activity.selectedGroup = group.categoryName;
        activity.selectGroup(group.categoryName);
        activity.closeOpenPanel();
    }
}
