/*
 * Robolectric tests that drive three settings pages through their own widgets and then read back
 * the stored values. show hosts a page in a PortalCategoryActivity. rows collects the widgets of
 * one type beneath a view, and choose picks a spinner item by firing the page's own selection
 * listener. Assertions on raw keys use the opposite default, so a key that was never written
 * fails.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.event.PreferencesEditor;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.portal.PortalCategoryActivity;
import com.jaldevan.android.vlcplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each preference a settings page writes, read back the way the code that uses it reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private static <T extends SettingsPageFragment> T show(T page) {
        PortalCategoryActivity host = Robolectric.buildActivity(PortalCategoryActivity.class).setup().get();
        // commitNow attaches the page synchronously, so its content views exist when show returns.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolderRelativeLayout, page).commitNow();
        return page;
    }

    /**
     * Depth-first in child order, so get(0) is the first matching widget in the layout; a matching
     * ViewGroup is both added and searched.
     */
    private static <V extends View> List<V> rows(ViewGroup group, Class<V> type) {
        List<V> found = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof ViewGroup) found.addAll(rows((ViewGroup) child, type));
        }
        return found;
    }

    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                // The listener is called directly with a null view and the position as id, so the
                // page's handler runs at once and must not rely on the view argument.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        // An item absent from the spinner fails the test, naming the item.
        throw new AssertionError(item);
    }

    @Test
    public void generalPageWritesThePlayersBufferingTextBootStartAndRefresh() {
        GeneralFragment page = show(GeneralFragment.newInstance(""));
        // Each box is clicked once, flipping whatever state the page gave it, so click order does
        // not matter.
        for (CheckBox box : rows(page.content, CheckBox.class)) {
            box.performClick();
        }
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        assertTrue(prefs.isExoPlayerEnabled());                                   // LivePlayerActivity, PlaybackActivity
        assertFalse(prefs.preferences.getBoolean("use_exo_catchup", true));       // PlaybackActivity, catch-up
        assertFalse(prefs.isBufferingTextShown());                                // PlaybackActivity, LivePlayerActivity
        assertTrue(prefs.isAutoStartOnBoot());                                    // BootReceiver
        assertFalse(prefs.isAutoRefreshEnabled());                                // VodBrowserActivity
    }

    @Test
    public void channelPageWritesListTypePreviewAndZappingTip() {
        ChannelSettingsFragment page = show(ChannelSettingsFragment.newInstance("Channels", ""));
        // Picking Classic in the first spinner must land in key_list_type.
        choose(rows(page.content, Spinner.class).get(0), "Classic");
        for (CheckBox box : rows(page.content, CheckBox.class)) {
            box.performClick();
        }
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        assertEquals("Classic", prefs.preferences.getString("key_list_type", "Normal"));   // PlayerOverlayFragment
        assertFalse(prefs.isPreviewEnabled());                                            // PlayerOverlayFragment
        assertTrue(prefs.preferences.getBoolean("zapping_btns_dd", false));               // PlaylistLoadActivity
    }

    @Test
    public void preferencesPageWritesTimeZoneEpgModeAndRecordingFolder() {
        PreferencesFragment page = show(PreferencesFragment.newInstance("Preferences", ""));
        choose(rows(page.section, Spinner.class).get(0), "+2");
        rows(page.section, CheckBox.class).get(0).performClick();
        // The lookups below run after the switch to the second tab, so they search what the
        // section holds then.
        page.tabLayout.getTabAt(1).select();
        rows(page.section, EditText.class).get(0).setText("/tmp/recordings");
        // Clicking the first button is expected to store the typed folder.
        rows(page.section, Button.class).get(0).performClick();

        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        SharedPreferences shared = prefs.preferences;
        assertEquals("+2", prefs.getTimeZoneOffset());                          // CommonMethods
        assertFalse(shared.getBoolean("key_epg_fetch_by", true));               // PlaylistLoadActivity
        assertEquals("/tmp/recordings", prefs.getRecordingPath());              // RecordingService, ConfirmDialogHelper
    }
}
