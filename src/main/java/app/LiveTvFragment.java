/*
 * Lists the portal's channels as plain text rows, in the order getChannels returns them.
 */
package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.Channel;

import java.util.ArrayList;
import java.util.List;

/** The category screen's live TV: the portal's channels, by number and name. */
public class LiveTvFragment extends ContentListFragment {

    public static LiveTvFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new LiveTvFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        for (Channel channel : db.getChannels(portal.uid, true)) {
            // Each row reads "num. name"; channel 5 named News gives "5. News".
            list.add(new Row(channel.num + ". " + channel.name));
        }
        return list;
    }
}
