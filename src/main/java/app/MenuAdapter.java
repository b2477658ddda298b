package app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One focusable row (icon and title) per menu entry, in the map's iteration order (callers pass a
 * LinkedHashMap). A click hands the row's title and position to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /** What a menu click calls: the settings screens' and the home menus' listeners. */
    public interface OnActionListener {
        void onAction(RecyclerView.ViewHolder holder, String title, int position);
    }

    public final Context context;
    public final List<String> titles;
    public final List<Integer> icons;
    public final OnActionListener listener;

    public MenuAdapter(Context context, HashMap<String, Integer> items, OnActionListener listener) {
        this.context = context;
        // keySet and values of one unmodified map iterate in the same order, so titles.get(i) and
        // icons.get(i) are the same entry. Both are copies, so later map changes never reach the
        // adapter.
        this.titles = new ArrayList<>(items.keySet());
        this.icons = new ArrayList<>(items.values());
        this.listener = listener;
    }

    /** The title of the row at this position, or null when out of range. */
    public String getTitle(int position) {
        // Selection listeners can pass NO_POSITION (-1); that yields null instead of an exception.
        return position >= 0 && position < titles.size() ? titles.get(position) : null;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_row, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuViewHolder holder, int position) {
        holder.title.setText(titles.get(position));
        holder.icon.setImageResource(icons.get(position));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not bind time, so clicks stay right after rows
            // move; NO_POSITION, from a removed or pending holder, is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onAction(holder, titles.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_icon);
            title = itemView.findViewById(R.id.menu_text);
        }
    }
}
