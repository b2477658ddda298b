package app;

import app.event.AppDatabase;
import app.event.PortalInfo;
import app.event.ChannelEpg;
import app.event.EpgProgramme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/** The category screen's TV guide: each channel's programmes that have not ended, by start time. */
public class TvGuideFragment extends ContentListFragment {

    public static TvGuideFragment newInstance(String tag, String param2) {
        return SettingsPageFragment.withArgs(new TvGuideFragment(), tag, param2);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (ChannelEpg channelEpg : db.getChannelsWithEpg(portal.uid, "All")) {
            list.add(new Row(channelEpg.channel.name));
            for (EpgProgramme programme : channelEpg.programmes) {
                list.add(new Row("    " + format.format(new Date(programme.start)) + " - "
                        + format.format(new Date(programme.end)) + "  " + programme.title));
            }
        }
        return list;
    }
}
