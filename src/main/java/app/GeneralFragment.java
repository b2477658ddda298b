/*
 * Builds the general settings page from five check rows, each showing a stored flag from the
 * shared preferences editor and writing changes back through the matching setter.
 */
package app;

import app.event.PreferencesEditor;

import com.evrevan.player.rebrands.AppSettings;
import com.jaldevan.android.vlcplayer.R;

/** General settings: the player for live TV and movies and for catch-up, buffering text, start on boot, auto refresh. */
public class GeneralFragment extends SettingsPageFragment {

    public static GeneralFragment newInstance(String tag) {
        return withArgs(new GeneralFragment(), tag, null);
    }

    @Override
    protected void buildPage() {
        // The editor is fetched once; every setter reference below is bound to that same instance,
        // so a click writes through at once.
        final PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        addCheck(R.string.pref_live_exo, prefs.isExoPlayerEnabled(), prefs::setExoPlayerEnabled);
        addCheck(R.string.pref_catchup_exo, prefs.isCatchupExoPlayer(), prefs::setCatchupExoPlayer);
        addCheck(R.string.pref_buffering_text, prefs.isBufferingTextShown(), prefs::setBufferingTextShown);
        addCheck(R.string.pref_auto_start, prefs.isAutoStartOnBoot(), prefs::setAutoStartOnBoot);
        addCheck(R.string.pref_auto_refresh, prefs.isAutoRefreshEnabled(), prefs::setAutoRefreshEnabled);
    }
}
