/*
 * Builds the parental-control rows for one portal. Each movie, then each series, becomes a row
 * labelled "category / name" that shows its current lock state.
 */
package app.event;

import app.ContentListFragment;

import java.util.ArrayList;
import java.util.List;

/** Parental control's other tab: the portal's movies and series with their locks (column parental_control). */
public class OtherTabFragment extends ContentListFragment {

    @Override
    protected List<Row> loadRows(final AppDatabase db, final PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        for (final MovieItem movie : db.getMovies(portal.uid, false)) {
            // The callback writes the lock to the database first. It then copies the same value to
            // the item, so the in-memory list matches the stored flag.
            list.add(new Row(movie.categoryName + " / " + movie.name, movie.locked, checked -> {
                db.setMovieLocked(portal.uid, movie.streamId, checked);
                movie.locked = checked;
            }));
        }
        for (final SeriesItem series : db.getItems(portal.uid, false)) {
            list.add(new Row(series.categoryName + " / " + series.name, series.locked, checked -> {
                db.setSeriesLocked(portal.uid, series.seriesId, checked);
                series.locked = checked;
            }));
        }
        return list;
    }
}
