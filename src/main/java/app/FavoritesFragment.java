/*
 * Lists the portal's favourites as plain text rows, one per stored channel, movie or series, in
 * the order getMediaByPortal returns them.
 */
package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.ChannelEpg;
import app.event.MediaItem;
import app.event.MovieItem;
import app.event.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/** The category screen's favourites: the portal's favourite channels, movies and series. */
public class FavoritesFragment extends ContentListFragment {

    public static FavoritesFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new FavoritesFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        // Only channel, movie and series entries get a row; any other MediaItem type is skipped.
        // No row has a toggle.
        for (MediaItem item : db.getMediaByPortal(portal.uid)) {
            if (item instanceof ChannelEpg) {
                // A channel entry's name is read through its nested channel.
                list.add(new Row(((ChannelEpg) item).channel.name));
            } else if (item instanceof MovieItem) {
                list.add(new Row(((MovieItem) item).name));
            } else if (item instanceof SeriesItem) {
                list.add(new Row(((SeriesItem) item).name));
            }
        }
        return list;
    }
}
