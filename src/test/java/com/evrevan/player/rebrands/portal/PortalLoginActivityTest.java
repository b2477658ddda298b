/*
 * Exercises the portal login screen under Robolectric against a local PanelServer stub. Each test
 * either fills the four fields through submit and clicks login, or calls the activity's
 * loginCallback directly. The launch count and trial limit are written into preferences through
 * launches first, so the callback's trial check sees known values. Without the native library
 * onResult throws UnsatisfiedLinkError, so tests assert on what happened before that point and
 * then call onFinish themselves. A fresh panel and activity are built before each test, and
 * tearDown stops the panel and closes the database.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.evrevan.player.rebrands.AppSettings;
import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.PortalInfoDao_Impl;
import app.event.PreferencesEditor;
import host.Host;
import stubs.PanelServer;

/** The XC portal form ("Add XC Portal"): field checks, the panel's answer and the trial counter. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginActivityTest {
    /**
     * A panel reply for an account whose status is Active and whose is_trial is "0"; it is passed
     * straight to loginCallback.onResult in the tests that skip the network.
     */
    private static final String ACTIVE = "{\"user_info\":{\"username\":\"demo\",\"status\":\"Active\",\"exp_date\":\"1893456000\",\"is_trial\":\"0\"}}";
    private PanelServer panel;
    private PortalLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new stub panel per test; its baseUrl is the address the form submits.
        panel = PanelServer.start();
        activity = Robolectric.buildActivity(PortalLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        panel.stop();
        Host.closeDatabase();
    }

    /**
     * Sets all four fields on every call, empty ones included, so each call fully replaces the
     * previous form before the click.
     */
    private void submit(String name, String url, String user, String password) {
        activity.portalNameField.setText(name);
        activity.portalUrlField.setText(url);
        activity.usernameField.setText(user);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
    }

    /**
     * Sets the launch count ("alc") and the limit the trial check compares it with ("ri"); for
     * example launches(6, 6) puts the count exactly at the limit.
     */
    private void launches(int count, int limit) {
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        prefs.editor.putInt("alc", count).putInt("ri", limit).commit();
    }

    /** Rule: name, username, password, then URL; only the first empty one gets its error. */
    @Test
    public void fieldsAreCheckedInOrder() {
        // With every field empty, only the name, first in the checking order, is expected to carry
        // an error.
        submit("", "", "", "");
        assertEquals(activity.getString(R.string.portal_name_mandated), activity.portalNameField.getError().toString());
        submit("Panel", "", "", "");
        assertEquals(activity.getString(R.string.username_mandated), activity.usernameField.getError().toString());
        submit("Panel", "", "demo", "");
        assertEquals(activity.getString(R.string.password_mandated), activity.passwordField.getError().toString());
        submit("Panel", "", "demo", "demo123");
        assertEquals(activity.getString(R.string.portal_url_mandated), activity.portalUrlField.getError().toString());
        // Validation failed at every step, so no login task was ever started and its slot stays
        // null.
        assertNull(activity.runningTasks[0]);
    }

    /**
     * An Active account: saving the portal stops at the native S(BuildFlavor.code) on the worker,
     * so the task ends cancelled with nothing saved. The later steps are then driven directly.
     */
    @Test
    public void activeAccountStopsAtTheNativeToken() {
        // One launch against a limit of six, so the trial check is not what stops this login.
        launches(1, 6);
        // The URL is given without its scheme; the later assertion expects portalUrl to equal the
        // full baseUrl, so the activity adds the prefix back.
        submit("Panel", panel.baseUrl().substring("http://".length()), "demo", "demo123");
        // The login runs as an AsyncTask, so the test polls its status until FINISHED instead of
        // idling the looper.
        Await.until(() -> activity.runningTasks[0].getStatus() == AsyncTask.Status.FINISHED, "the login");
        // A task that ends cancelled is how the stop at the native call shows up here.
        assertTrue(activity.runningTasks[0].isCancelled());
        assertEquals(panel.baseUrl(), activity.portalUrl);
        assertEquals("1893456000", AppFlags.expirationTimestamp);
        // Reads PortalInfoModel rows straight from the database; zero rows shows the portal was
        // never saved.
        assertEquals(0, PortalInfoDao_Impl.read(AppDatabase.getInstance(activity).database.query("SELECT * FROM PortalInfoModel")).size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // onResult is called by hand with the ACTIVE reply to reach the step after the worker
        // stopped; it still throws at the native call.
        assertThrows(UnsatisfiedLinkError.class, () -> activity.loginCallback.onResult(ACTIVE));
        activity.loginCallback.onFinish();
        // onFinish on its own opens PortalListActivity while the launch count is under the limit.
        assertEquals(PortalListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: the trial counter; with app_name not 10 long, launches at the limit block the login. */
    @Test
    public void trialLimitBlocksTheLogin() {
        // Count equal to the limit, six of six.
        launches(6, 6);
        assertThrows(UnsatisfiedLinkError.class, () -> activity.loginCallback.onResult(ACTIVE));
        activity.loginCallback.onFinish();
        // The block shows up only as the old_version toast, with no screen started.
        assertEquals(activity.getString(R.string.old_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredAccountIsRefused() {
        // These credentials draw a refusal from the panel stub; here the URL keeps its scheme.
        submit("Panel", panel.baseUrl(), "old", "old123");
        // The refusal is reported only as a toast, so the test waits for that toast rather than
        // for the task.
        Await.until(() -> ShadowToast.getLatestToast() != null, "the refusal");
        assertEquals(activity.getString(R.string.invalid_subs), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
