package app;

import android.os.Bundle;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.MovieItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/** The category screen's provider VOD list: the portal's movie categories with their counts. */
public class ProviderVodFragment extends ContentListFragment {

    public static ProviderVodFragment newInstance(String tag) {
        ProviderVodFragment fragment = new ProviderVodFragment();
        Bundle args = new Bundle();
        args.putString("req_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (MovieItem movie : db.getMovies(portal.uid, true)) {
            counts.merge(String.valueOf(movie.categoryName), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            list.add(new Row(entry.getKey() + " (" + entry.getValue() + ")"));
        }
        return list;
    }
}
