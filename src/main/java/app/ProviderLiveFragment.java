package app;

import android.os.Bundle;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.Channel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;

/** The category screen's provider live list: the portal's live categories with their channel counts. */
public class ProviderLiveFragment extends ContentListFragment {

    public static ProviderLiveFragment newInstance(String tag) {
        ProviderLiveFragment fragment = new ProviderLiveFragment();
        Bundle args = new Bundle();
        args.putString("req_tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Channel channel : db.getChannels(portal.uid, true)) {
            counts.merge(String.valueOf(channel.categoryName), 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            list.add(new Row(entry.getKey() + " (" + entry.getValue() + ")"));
        }
        return list;
    }
}
