package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevan.android.vlcplayer.R;

import java.util.List;

/**
 * The channel rows of a group (live overlay's side panel, multi-screen's channel list, the
 * player's list pages): number, logo, name, a lock badge; the playing channel is marked activated.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    /** Row callbacks; each host overrides the ones it uses. */
    public interface ChannelClickListener {
        default void onItemClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
        }

        default void onItemLongClick(RecyclerView.ViewHolder holder, Channel channel, int position) {
        }

        default void onItemSelected(RecyclerView.ViewHolder holder, Channel channel, int position) {
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView numberText, nameText;
        public final ImageView logoView, lockBadge;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            numberText = itemView.findViewById(R.id.row_number);
            nameText = itemView.findViewById(R.id.row_title);
            logoView = itemView.findViewById(R.id.row_icon);
            lockBadge = itemView.findViewById(R.id.row_badge);
        }
    }

    public final Context context;
    public final List<ChannelEpg> channels;
    /**
     * Not final, so the playing channel can change without a new adapter; rows show the change
     * only when they are rebound.
     */
    public ChannelEpg selected;
    public final boolean showLogos;
    public final ChannelClickListener listener;

    public ChannelListAdapter(Context context, List<ChannelEpg> channels, ChannelEpg selected, boolean showLogos, ChannelClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.selected = selected;
        this.showLogos = showLogos;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel channel = channels.get(position).channel;
        holder.numberText.setText(String.valueOf(channel.num));
        holder.nameText.setText(channel.name);
        // Set on every bind because rows are recycled; otherwise a locked channel's badge would
        // stay on the next channel bound to that row.
        holder.lockBadge.setVisibility(channel.locked ? View.VISIBLE : View.GONE);
        holder.lockBadge.setImageResource(R.drawable.ic_baseline_lock_24);
        if (showLogos) {
            // The live-TV icon shows while the logo loads and stays when loading fails.
            Glide.with(context).load(channel.streamIcon)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_baseline_live_tv_24).error(R.drawable.ic_baseline_live_tv_24))
                    .into(holder.logoView);
        } else {
            // showLogos is final, so one adapter either loads every logo or hides every one.
            holder.logoView.setVisibility(View.GONE);
        }
        // Matched by stream id, not by object, so a reloaded entry of the playing channel is still
        // marked; null ids never match.
        holder.view.setActivated(selected != null && selected.channel != null
                && channel.streamId != null && channel.streamId.equals(selected.channel.streamId));
        holder.view.setOnClickListener(v -> {
            // Position is read when the click happens; NO_POSITION means the row is leaving the
            // list.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, channels.get(pos).channel, pos);
            }
        });
        holder.view.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemLongClick(holder, channels.get(pos).channel, pos);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.view.setOnFocusChangeListener((v, hasFocus) -> {
            int pos = holder.getAdapterPosition();
            // Only gaining focus is reported; losing focus is ignored.
            if (hasFocus && listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemSelected(holder, channels.get(pos).channel, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return channels == null ? 0 : channels.size();
    }
}
