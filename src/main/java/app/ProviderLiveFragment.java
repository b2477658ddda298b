package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.Channel;

import java.util.ArrayList;
import java.util.List;

/** The category screen's provider live list: the portal's live categories with their channel counts. */
public class ProviderLiveFragment extends ContentListFragment {

    public static ProviderLiveFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new ProviderLiveFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<String> categories = new ArrayList<>();
        for (Channel channel : db.getChannels(portal.uid, true)) {
            categories.add(String.valueOf(channel.categoryName));
        }
        return categoryRows(categories);
    }
}
