package app.event;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A group clicked in the overlay's group grid: that group's channels are listed and focused. */
public class ChannelSelectCallback implements ChannelGridAdapter.GroupListener {

    public final PlayerOverlayFragment fragment;
    public final List<Channel> groups;

    public ChannelSelectCallback(PlayerOverlayFragment fragment, List<Channel> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public void onGroupClick(RecyclerView.ViewHolder holder, Channel group, int position) {
        fragment.resetHideTimer();
        fragment.player.selectedGroupId = group.categoryName;
        fragment.loadChannel(group.categoryName);
        fragment.channelGrid.setVisibility(View.GONE);
        fragment.logoView.setVisibility(View.VISIBLE);
        fragment.epgGrid.requestFocus();
    }
}
