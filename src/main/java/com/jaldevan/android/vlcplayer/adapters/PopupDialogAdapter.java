package com.jaldevan.android.vlcplayer.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;

/** Text rows of a popup menu; a click reports the row to the listener. */
public class PopupDialogAdapter extends RecyclerView.Adapter<PopupDialogAdapter.PopupViewHolder> {

    public interface RecyclerClickInterface {
        void onClick(PopupViewHolder holder, int pos);
    }

    private final Context context;
    private final ArrayList<String> items;
    private final RecyclerClickInterface listener;

    public PopupDialogAdapter(Context context, ArrayList<String> items, RecyclerClickInterface listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setFocusable(true);
        text.setBackgroundResource(R.drawable.vlc_control_bg);
        return new PopupViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull final PopupViewHolder holder, int position) {
        holder.text.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public PopupViewHolder(@NonNull TextView itemView) {
            super(itemView);
            this.text = itemView;
        }
    }
}
