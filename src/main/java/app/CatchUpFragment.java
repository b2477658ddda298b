package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.Channel;

import java.util.ArrayList;
import java.util.List;

/** The category screen's provider catch-up: the portal's channels that keep an archive (tv_archive "1"), with its days. */
public class CatchUpFragment extends ContentListFragment {

    public static CatchUpFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new CatchUpFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        for (Channel channel : db.getChannels(portal.uid, true)) {
            // tv_archive is compared as the string "1"; a null or any other value skips the
            // channel.
            if ("1".equals(channel.tvArchive)) {
                // The archive duration is shown as stored, e.g. "News (7)".
                list.add(new Row(channel.name + " (" + channel.tvArchiveDuration + ")"));
            }
        }
        return list;
    }
}
