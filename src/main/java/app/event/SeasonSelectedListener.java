/*
 * Shows a season's episodes through SeasonClickHandler.showSeason when focus moves along the
 * season row. Unlike a click, it does not move focus to the episode grid.
 */
package app.event;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import core.SeriesInfo;

/** A season that gets focus shows its episodes. */
public class SeasonSelectedListener extends OnChildViewHolderSelectedListener {
    public final SeriesDetailFragment fragment;
    public final ArrayList<SeriesInfo.Season> seasons;

    public SeasonSelectedListener(SeriesDetailFragment fragment, ArrayList<SeriesInfo.Season> seasons) {
        this.fragment = fragment;
        this.seasons = seasons;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // Skipping the already selected season avoids rebuilding the episode adapter when focus
        // returns to it. Out-of-range positions are ignored.
        if (position >= 0 && position < seasons.size() && position != fragment.selectedSeason) {
            SeasonClickHandler.showSeason(fragment, position);
        }
    }
}
