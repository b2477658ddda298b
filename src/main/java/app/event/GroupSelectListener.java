/*
 * Updates the category panel's title as focus moves through multi-screen's group list, formatting
 * the focused group's category name into the group_label string.
 */
package app.event;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.R;
import com.evrevan.player.rebrands.portal.LiveTvActivity;

import java.util.List;

/** Moving through multi-screen's category list names the focused group in the panel's title. */
public class GroupSelectListener extends OnChildViewHolderSelectedListener {

    public final LiveTvActivity activity;
    public final List<Channel> groups;

    public GroupSelectListener(LiveTvActivity activity, List<Channel> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // child is null when nothing is selected, and the bounds check keeps a stale position from
        // indexing past the list: position 5 with only 3 groups leaves the title unchanged.
        if (child != null && groups != null && position >= 0 && position < groups.size()) {
            activity.groupTitle.setText(String.format(activity.getString(R.string.group_label), groups.get(position).categoryName));
        }
    }
}
