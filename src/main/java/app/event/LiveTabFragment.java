package app.event;

import app.ContentListFragment;

import java.util.ArrayList;
import java.util.List;

/** Parental control's live tab: every channel of the portal with its lock (column parental_control). */
public class LiveTabFragment extends ContentListFragment {

    @Override
    protected List<Row> loadRows(final AppDatabase db, final PortalInfo portal) {
        List<Row> list = new ArrayList<>();
        // false: hidden channels are listed too, so they can be locked as well.
        for (final Channel channel : db.getChannels(portal.uid, false)) {
            list.add(new Row(channel.categoryName + " / " + channel.name, channel.locked, checked -> {
                db.setChannelLocked(portal.uid, channel.streamId, checked);
                // Keeps the in-memory channel in step with the stored lock, so a rebind shows the
                // new state.
                channel.locked = checked;
            }));
        }
        return list;
    }
}
