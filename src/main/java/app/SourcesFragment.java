package app;

import com.jaldevan.android.vlcplayer.R;

/** The portal's sources: its server, EPG and VOD addresses, EPG mode and offset, and when each list was loaded. */
public class SourcesFragment extends SettingsPageFragment {

    public static SourcesFragment newInstance(String tag) {
        return withArgs(new SourcesFragment(), tag, null);
    }
    @Override
    protected void buildPage() {
        if (portalInfo == null) {
            addText(getString(R.string.no_portal));
            return;
        }
        addText(portalInfo.connectionName + " (" + portalInfo.type + ")");
        addText("Server: " + portalInfo.domainUrl);
        addText("EPG: " + portalInfo.epgUrl);
        addText("VOD: " + portalInfo.vodUrl);
        addText("EPG mode: " + portalInfo.epgMode + ", offset: " + portalInfo.epgOffset);
        addText("Live loaded: " + loadedAt(portalInfo.lastLiveUpdatedTime));
        addText("Movies loaded: " + loadedAt(portalInfo.lastVodUpdatedTime));
        addText("Series loaded: " + loadedAt(portalInfo.lastSeriesUpdatedTime));
    }

    private static String loadedAt(long time) {
        return time <= 0 ? "-" : android.text.format.DateFormat.format("dd MMM yyyy HH:mm", time).toString();
    }
}
