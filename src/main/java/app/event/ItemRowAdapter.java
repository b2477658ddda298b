/*
 * Binds SeriesItem objects the same way ItemAdapter binds movies, reusing its ItemHolder and
 * loadImage, so both adapters share layouts and poster fallbacks. The flag here is gridMode: true
 * selects the grid card, the opposite sense of ItemAdapter's listMode. Clicks and gained focus
 * report the series and its position at event time to the OnItemListener.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.List;

/**
 * Series as grid cards (root id item_grid) or list rows (root id item_list), with the "new" mark
 * of recently changed series. Focus and clicks go to the listener.
 */
public class ItemRowAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    public interface OnItemListener {
        void onItemSelected(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position);

        void onItemClick(RecyclerView.ViewHolder holder, SeriesItem seriesItem, int position, View view);
    }

    public final Context context;
    public final List<SeriesItem> items;
    public final boolean gridMode;
    public String selectedId;
    public final OnItemListener listener;

    public ItemRowAdapter(Context context, List<SeriesItem> items, boolean gridMode, String selectedId,
                          OnItemListener listener) {
        this.context = context;
        this.items = items;
        this.gridMode = gridMode;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public ItemAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = gridMode ? R.layout.item_media_grid : R.layout.item_movie_list;
        return new ItemAdapter.ItemHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemAdapter.ItemHolder holder, int position) {
        final SeriesItem item = items.get(position);
        holder.name.setText(item.name);
        holder.newMark.setVisibility(item.isNew ? View.VISIBLE : View.GONE);
        // The seriesId is the key for the selected mark; null ids never match selectedId.
        holder.itemView.setSelected(item.seriesId != null && item.seriesId.equals(selectedId));
        // The cover URL feeds the poster; null or empty shows noimage without a Glide load.
        ItemAdapter.loadImage(context, item.cover, holder.poster);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, which can be NO_POSITION if the row was just
                // removed.
                if (listener != null) listener.onItemClick(holder, item, holder.getAdapterPosition(), view);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus reports nothing.
                if (hasFocus && listener != null) listener.onItemSelected(holder, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null items count as zero rows.
        return items == null ? 0 : items.size();
    }
}
