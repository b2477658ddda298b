package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.SeriesItem;

import java.util.ArrayList;
import java.util.List;

/** The category screen's provider series list: the portal's series categories with their counts. */
public class ProviderSeriesFragment extends ContentListFragment {

    public static ProviderSeriesFragment newInstance(String tag, String param2) {
        return SettingsPageFragment.withArgs(new ProviderSeriesFragment(), tag, param2);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<String> categories = new ArrayList<>();
        for (SeriesItem series : db.getItems(portal.uid, true)) {
            categories.add(String.valueOf(series.categoryName));
        }
        return categoryRows(categories);
    }
}
