/*
 * Builds the channel-list settings page from three rows, each showing a stored value from the
 * shared preferences editor and writing changes back through the matching setter.
 */
package app;

import app.event.PreferencesEditor;

import com.evrevan.player.rebrands.AppSettings;
import com.jaldevan.android.vlcplayer.R;

/** Channel list settings: the overlay's list type, channel preview, the zapping-buttons tip. */
public class ChannelSettingsFragment extends SettingsPageFragment {

    public static ChannelSettingsFragment newInstance(String tag, String param2) {
        return withArgs(new ChannelSettingsFragment(), tag, param2);
    }

    @Override
    protected void buildPage() {
        // The editor is fetched once; every setter reference below is bound to that same instance.
        final PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        addChoice(R.string.pref_list_type, getResources().getStringArray(R.array.list_types), prefs.getListType(), prefs::setListType);
        addCheck(R.string.pref_preview, prefs.isPreviewEnabled(), prefs::setPreviewEnabled);
        addCheck(R.string.pref_zapping, prefs.isZappingTipDismissed(), prefs::setZappingTipDismissed);
    }
}
