package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.List;

/**
 * The group rows (one Channel row per group, its categoryName the group's name) of the live
 * overlay's group grid and multi-screen's category list; the selected group is marked activated.
 */
public class ChannelGridAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /** A group row was clicked. */
    public interface GroupListener {
        void onGroupClick(RecyclerView.ViewHolder holder, Channel group, int position);
    }

    public final Context context;
    public final List<Channel> groups;
    public final String selectedGroup;
    public final GroupListener listener;

    public ChannelGridAdapter(Context context, List<Channel> groups, String selectedGroup, GroupListener listener) {
        this.context = context;
        this.groups = groups;
        this.selectedGroup = selectedGroup;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelListAdapter.ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelListAdapter.ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListAdapter.ChannelViewHolder holder, int position) {
        Channel group = groups.get(position);
        // Group rows reuse the channel row layout, with the number hidden and a generic library
        // icon in place of a logo.
        holder.numberText.setVisibility(View.GONE);
        holder.logoView.setImageResource(R.drawable.ic_baseline_video_library_24);
        holder.nameText.setText(group.categoryName);
        // Matched by name, and a null name is never selected. Set on every bind because recycled
        // rows keep their old state.
        holder.view.setActivated(group.categoryName != null && group.categoryName.equals(selectedGroup));
        holder.view.setOnClickListener(v -> {
            // Position is read at click time, not captured at bind, since rows can move;
            // NO_POSITION means the row is being removed.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onGroupClick(holder, groups.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return groups == null ? 0 : groups.size();
    }
}
