package app;

import android.os.Bundle;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.SeriesItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/** The category screen's provider series list: the portal's series categories with their counts. */
public class ProviderSeriesFragment extends ContentListFragment {

    public static ProviderSeriesFragment newInstance(String tag, String param2) {
        ProviderSeriesFragment fragment = new ProviderSeriesFragment();
        Bundle args = new Bundle();
        args.putString("req_tag", tag);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (SeriesItem series : db.getItems(portal.uid, true)) {
            counts.merge(String.valueOf(series.categoryName), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            list.add(new Row(entry.getKey() + " (" + entry.getValue() + ")"));
        }
        return list;
    }
}
