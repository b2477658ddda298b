package core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the programme guide: the channel name in the left column (dimen R.dimen.epg_channel_column_width wide, as
 * EPGView's time indicator), then one cell per programme that overlaps the window
 * [windowStart, windowEnd), as wide as the part of it inside the window.
 */
public class EpgAdapter extends RecyclerView.Adapter<EpgAdapter.EpgViewHolder> {

    public interface ItemListener {
        void onItemClicked(EpgChannel channel, EpgProgram program, int position);

        void onItemSelected(EpgChannel channel, EpgProgram program, int position);
    }

    public final Context context;
    public final List<ChannelRow> rows;
    public final long windowStart;
    public final long windowEnd;
    public final EpgProgram selectedProgram;
    public final int selectedPosition;
    public final ItemListener listener;

    public EpgAdapter(Context context, List<ChannelRow> rows, long windowStart, long windowEnd, EpgProgram selectedProgram, int selectedPosition, ItemListener listener) {
        this.context = context;
        this.rows = rows;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.selectedProgram = selectedProgram;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public int channelColumnWidth() {
        return (int) context.getResources().getDimension(R.dimen.epg_channel_column_width);
    }

    /** Pixels for the time part of a row: the screen width right of the channel column. */
    public int timeAreaWidth() {
        return Math.max(0, context.getResources().getDisplayMetrics().widthPixels - channelColumnWidth());
    }

    /** The programmes of a row that overlap the window, in the row's order. */
    public List<EpgProgram> visiblePrograms(ChannelRow row) {
        List<EpgProgram> visible = new ArrayList<>();
        for (EpgProgram program : row.programs) {
            if (program.endTime > windowStart && program.startTime < windowEnd) {
                visible.add(program);
            }
        }
        return visible;
    }

    /** Width of a cell: the part of [start, end) inside the window, scaled to areaWidth. */
    public static int cellWidth(long start, long end, long windowStart, long windowEnd, int areaWidth) {
        long from = Math.max(start, windowStart);
        long to = Math.min(end, windowEnd);
        if (to <= from || windowEnd <= windowStart) {
            return 0;
        }
        return (int) ((to - from) * (long) areaWidth / (windowEnd - windowStart));
    }

    @Override
    public EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setLayoutParams(((RecyclerView) parent).getLayoutManager().generateLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
        rowView.setBackground(stateBackground(Color.TRANSPARENT, Color.parseColor("#33448AFF")));
        TextView channelName = new TextView(context);
        channelName.setLayoutParams(new LinearLayout.LayoutParams(channelColumnWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        channelName.setGravity(Gravity.CENTER_VERTICAL);
        channelName.setPadding(8, 16, 8, 16);
        channelName.setTextColor(Color.WHITE);
        channelName.setSingleLine(true);
        channelName.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout cells = new LinearLayout(context);
        cells.setOrientation(LinearLayout.HORIZONTAL);
        rowView.addView(channelName);
        rowView.addView(cells, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new EpgViewHolder(rowView, channelName, cells);
    }

    @Override
    public void onBindViewHolder(EpgViewHolder holder, int position) {
        ChannelRow row = rows.get(position);
        holder.channelName.setText(row.channel.name);
        holder.cells.removeAllViews();
        int area = timeAreaWidth();
        List<EpgProgram> visible = visiblePrograms(row);
        if (visible.isEmpty()) {
            TextView empty = newCell("No Programme Found.", area);
            holder.cells.addView(empty);
            return;
        }
        for (EpgProgram program : visible) {
            TextView cell = newCell(program.title, cellWidth(program.startTime, program.endTime, windowStart, windowEnd, area));
            cell.setFocusable(true);
            cell.setClickable(true);
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClicked(row.channel, program, holder.getAdapterPosition());
                }
            });
            cell.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && listener != null) {
                    listener.onItemSelected(row.channel, program, holder.getAdapterPosition());
                }
            });
            if (position == selectedPosition && selectedProgram != null && selectedProgram.id == program.id) {
                cell.setSelected(true);
            }
            holder.cells.addView(cell);
        }
    }

    private TextView newCell(String title, int width) {
        TextView cell = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(params);
        cell.setText(title);
        cell.setTextColor(Color.WHITE);
        cell.setPadding(8, 16, 8, 16);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setBackground(stateBackground(Color.parseColor("#37474F"), Color.parseColor("#1E88E5")));
        return cell;
    }

    private static StateListDrawable stateBackground(int normal, int focused) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focused));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(focused));
        states.addState(new int[]{}, new ColorDrawable(normal));
        return states;
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    public static class EpgViewHolder extends RecyclerView.ViewHolder {
        public final View rowView;
        public final TextView channelName;
        public final LinearLayout cells;

        public EpgViewHolder(View rowView, TextView channelName, LinearLayout cells) {
            super(rowView);
            this.rowView = rowView;
            this.channelName = channelName;
            this.cells = cells;
        }
    }
}
