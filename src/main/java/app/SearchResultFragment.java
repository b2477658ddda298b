package app;

import app.event.AppDatabase;
import app.event.Channel;
import app.event.ChannelEpg;
import app.event.PortalInfo;

import com.evrevan.player.rebrands.AppSettings;
import com.jaldevan.android.vlcplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The category screen's EPG, timeshift and record modes, chosen by the label in "req_tag": each
 * channel with the programme on now; the channels that keep an archive; the recordings folder.
 */
public class SearchResultFragment extends ContentListFragment {

    public static SearchResultFragment newInstance(String tag) {
        return SettingsPageFragment.withArgs(new SearchResultFragment(), tag, null);
    }

    @Override
    protected List<Row> loadRows(AppDatabase db, PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        if (getString(R.string.epg).equals(requestTag)) {
            for (ChannelEpg channelEpg : db.getChannelsWithEpg(portal.uid, "All")) {
                String now = channelEpg.programmes.isEmpty() ? "" : ": " + channelEpg.programmes.get(0).title;
                list.add(new Row(channelEpg.channel.name + now));
            }
        } else if (getString(R.string.timeshift).equals(requestTag)) {
            for (Channel channel : db.getChannels(portal.uid, true)) {
                if ("1".equals(channel.tvArchive)) {
                    list.add(new Row(channel.name + " (" + channel.tvArchiveDuration + ")"));
                }
            }
        } else if (getString(R.string.record).equals(requestTag)) {
            String path = AppSettings.getInstance().getPreferences().getRecordingPath();
            File[] files = path == null ? null : new File(path).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        list.add(new Row(file.getName()));
                    }
                }
            }
        }
        return list;
    }
}
