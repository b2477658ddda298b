package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.MovieItem;

import java.util.ArrayList;
import java.util.List;

/** The category screen's provider VOD list: the portal's movie categories with their counts. */
public class ProviderVodFragment extends ContentListFragment {

    public static ProviderVodFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new ProviderVodFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<String> categories = new ArrayList<>();
        for (MovieItem movie : db.getMovies(portal.uid, true)) {
            categories.add(String.valueOf(movie.categoryName));
        }
        return categoryRows(categories);
    }
}
