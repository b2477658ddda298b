/*
 * Binds a list of seasons to a RecyclerView. Each item view is inflated from item_season and used
 * directly as the label TextView, and a click reports the holder's current position to the
 * SeasonClickHandler.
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

import core.SeriesInfo;

/** The season buttons of the episodes screen. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonHolder> {
    public final Context context;
    public final ArrayList<SeriesInfo.Season> seasons;
    public final SeasonClickHandler clickHandler;

    public SeasonAdapter(Context context, ArrayList<SeriesInfo.Season> seasons, SeasonClickHandler clickHandler) {
        this.context = context;
        this.seasons = seasons;
        this.clickHandler = clickHandler;
    }

    public static class SeasonHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public SeasonHolder(View view) {
            super(view);
            // The cast requires item_season's root view to be a TextView; any other root throws
            // here.
            label = (TextView) view;
        }
    }

    @Override
    public SeasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonHolder(LayoutInflater.from(context).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(final SeasonHolder holder, int position) {
        SeriesInfo.Season season = seasons.get(position);
        // A season without a name of its own is shown as "Season <number>".
        holder.label.setText(season.name == null || season.name.equals(season.seasonNumber)
                ? context.getString(R.string.season_format, season.seasonNumber) : season.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after items move. During a layout change it can be -1, which
                // showSeason ignores, though focus still moves to the episode grid.
                clickHandler.onSeasonClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null season list counts as empty, so no item is ever bound from it.
        return seasons == null ? 0 : seasons.size();
    }
}
