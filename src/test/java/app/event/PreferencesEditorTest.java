package app.event;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.evrevan.player.rebrands.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trial counter lives in the default preferences under "alc" (launches) and "ri" (limit). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesEditorTest {

    @Test
    public void launchCounter_readsAlcAndRi() {
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        assertEquals(0, prefs.getLaunchCount());

        prefs.editor.putInt("alc", prefs.getLaunchCount() + 1);
        prefs.editor.putInt("ri", 7);
        prefs.editor.commit();

        assertEquals(1, prefs.getLaunchCount());
        assertEquals(7, prefs.getLaunchThreshold());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("alc", -1));
    }
}
