/*
 * Binds each string of the options list to a TextView row inflated from item_option, and passes a
 * row click on to the listener with the view and the row's current adapter position. The first row
 * asks for focus when it is bound, so remote or keyboard navigation starts at the top.
 */
package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;

/**
 * The rows of an options popup (sort order, "play with", a tile's actions): one text row per
 * label; a click hands the row's position to the listener.
 */
public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder> {

    /** What a popup does with the chosen row. */
    public interface OnOptionSelected {
        void onOptionSelected(View view, int position);
    }

    public final Context context;
    public final ArrayList<String> options;
    public final OnOptionSelected listener;

    public OptionsAdapter(Context context, ArrayList<String> options, OnOptionSelected listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public OptionHolder(View view) {
            super(view);
            // The root of item_option must itself be a TextView, or this cast throws
            // ClassCastException.
            label = (TextView) view;
        }
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds row views to the parent itself.
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, int position) {
        holder.label.setText(options.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so a row that has
                // moved reports where it is now; a row being removed reports NO_POSITION, which is
                // -1.
                listener.onOptionSelected(view, holder.getAdapterPosition());
            }
        });
        // This runs whenever row 0 is bound, so rebinding it after a scroll can pull focus back to
        // the top.
        if (position == 0) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the popup shows no rows.
        return options == null ? 0 : options.size();
    }
}
