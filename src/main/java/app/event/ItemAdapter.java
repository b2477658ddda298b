/*
 * Binds MovieItem objects to RecyclerView rows, inflating either the list-row or the grid-card
 * layout depending on listMode fixed at construction. Each bind sets the name, the new mark, the
 * selected state and the poster, and installs click and focus handlers that report the item with
 * its current adapter position to the OnItemListener. loadImage is static so ItemRowAdapter uses
 * the same placeholder rules for series covers.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldevan.android.vlcplayer.R;

import java.util.List;

/**
 * Movies as list rows (root id item_list) or as grid cards (root id item_grid), with the "new"
 * mark of recently added titles. Focus and clicks go to the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    public interface OnItemListener {
        void onItemSelected(RecyclerView.ViewHolder holder, MovieItem movieItem, int position);

        void onItemClick(RecyclerView.ViewHolder holder, MovieItem movieItem, int position, View view);
    }

    public final Context context;
    public final List<MovieItem> items;
    public final boolean listMode;
    /**
     * Compared with each item's streamId at bind time, so a new value only shows once the rows are
     * rebound.
     */
    public String selectedId;
    public final OnItemListener listener;

    public ItemAdapter(Context context, List<MovieItem> items, boolean listMode, String selectedId,
                       OnItemListener listener) {
        this.context = context;
        this.items = items;
        this.listMode = listMode;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    /**
     * Shared with ItemRowAdapter, so both layouts must contain img_poster, txt_name and txt_new.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView name;
        public final TextView newMark;

        public ItemHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.img_poster);
            name = view.findViewById(R.id.txt_name);
            newMark = view.findViewById(R.id.txt_new);
        }
    }

    /** Shows a poster URL in the view, or the noimage placeholder when there is none or it fails. */
    public static void loadImage(Context context, String url, ImageView view) {
        // A null or empty URL never reaches Glide; the same placeholder also covers the time a URL
        // is loading and a failed load.
        if (url == null || url.isEmpty()) {
            view.setImageResource(R.drawable.noimage);
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.noimage).error(R.drawable.noimage).into(view);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = listMode ? R.layout.item_movie_list : R.layout.item_media_grid;
        return new ItemHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final MovieItem item = items.get(position);
        holder.name.setText(item.name);
        holder.newMark.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        // Null streamIds never match, so with no selectedId nothing is marked.
        holder.itemView.setSelected(item.streamId != null && item.streamId.equals(selectedId));
        loadImage(context, item.streamIcon, holder.poster);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so it stays right after items move;
                // it can be NO_POSITION for a detached row.
                if (listener != null) listener.onItemClick(holder, item, holder.getAdapterPosition(), view);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus is reported; losing it calls nothing.
                if (hasFocus && listener != null) listener.onItemSelected(holder, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }
}
