package app.event;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Moving through the overlay's group grid keeps the overlay open and names the focused group. */
public class ChannelGridSelectListener extends OnChildViewHolderSelectedListener {

    public final PlayerOverlayFragment fragment;
    public final List<Channel> groups;

    public ChannelGridSelectListener(PlayerOverlayFragment fragment, List<Channel> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Any selection change restarts the hide timer, so the overlay stays open while the user
        // moves.
        fragment.resetHideTimer();
        // Skips a null child and positions outside the list, such as -1
        // (RecyclerView.NO_POSITION).
        if (child != null && groups != null && position >= 0 && position < groups.size()) {
            fragment.titleText.setText(groups.get(position).categoryName);
        }
    }
}
