/*
 * Shows the portal list's groups as one flat list of rows. The constructor copies every group's
 * items into rows once, in group order, so later changes to the groups are not seen. Each row
 * picks one of two layouts by whether it is an AddEntry, and its click passes the bound item and
 * current position to the ConnectionClickListener.
 */
package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.event.PortalInfo;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;

/**
 * The portal list's rows: each group's items in order, an "add" row (AddEntry) and the stored
 * portals. A click goes to the ConnectionClickListener with the row's item.
 */
public class ConnectionsAdapter extends RecyclerView.Adapter<ConnectionsAdapter.ViewHolder> {
    /**
     * View types chosen in getItemViewType; any row that is not an AddEntry counts as a portal.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PORTAL = 1;

    public final Context context;
    public final ArrayList<ConnectionGroup> groups;
    public final ConnectionClickListener clickListener;
    public final ArrayList<Object> rows = new ArrayList<>();

    public ConnectionsAdapter(Context context, ArrayList<ConnectionGroup> groups, ConnectionClickListener clickListener) {
        this.context = context;
        this.groups = groups;
        this.clickListener = clickListener;
        // A group with null items adds no rows.
        for (ConnectionGroup group : groups) {
            if (group.items != null) {
                rows.addAll(group.items);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ConnectionGroup.AddEntry ? TYPE_ADD : TYPE_PORTAL;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must hold connection_title and connection_subtitle, since binding uses both
        // views for each row type.
        int layout = viewType == TYPE_ADD ? R.layout.item_connection_add : R.layout.item_connection;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = rows.get(position);
        if (item instanceof ConnectionGroup.AddEntry) {
            holder.title.setText(((ConnectionGroup.AddEntry) item).label);
            holder.subtitle.setVisibility(View.GONE);
        } else {
            // Rows that are not AddEntry are cast to PortalInfo, so any other item type would fail
            // here.
            PortalInfo info = (PortalInfo) item;
            holder.title.setText(info.connectionName);
            // With a username the subtitle reads "user1 @ host"; with a null or empty username it
            // is the domain alone.
            holder.subtitle.setText(info.username != null && !info.username.isEmpty()
                    ? info.username + " @ " + info.domainUrl : info.domainUrl);
            holder.subtitle.setVisibility(View.VISIBLE);
        }
        // The position is read at click time, so it follows later moves; the item is the one bound
        // here.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.connection_title);
            subtitle = itemView.findViewById(R.id.connection_subtitle);
        }
    }
}
