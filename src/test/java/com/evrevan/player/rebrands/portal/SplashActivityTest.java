/*
 * Runs SplashActivity against ConfigServer, a stub that serves init_fetch documents in typed-field
 * form such as those initFetch builds, and follows the screens the splash leads to. The server is
 * started once and cleared before and after each test so a document put by one test does not reach
 * the next; the application's signature is installed through Host first. Tests wait with
 * Await.until or Host.idle for the background fetch, then assert on dialogs, toasts, started
 * intents and stored preferences. Cases cover the changelog path through MainActivity2 to the
 * portal list, an error document, a notification, forced and optional updates with the download,
 * and the launch counter.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.MainActivity2;
import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.event.JsonFetchTask;
import app.event.PreferencesEditor;
import host.Host;
import stubs.ConfigServer;
import stubs.PanelServer;

import java.util.concurrent.TimeUnit;

/** The start: splash against the config stub server, its dialogs, and the way to the portal list. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        ConfigServer.ensureRunning();
        ConfigServer.clear();
        app = RuntimeEnvironment.getApplication();
        Host.installSignature(app);
    }

    @After
    public void tearDown() {
        ConfigServer.clear();
        Host.closeDatabase();
    }

    /**
     * For tests that never press Update, so the link is never fetched.
     */
    private static String initFetch(int versionCode, boolean forceUpdate) {
        return initFetch(versionCode, forceUpdate, "http://127.0.0.1:9/app.apk");
    }

    /**
     * Builds an init_fetch document where only version_code, force_update and update_link vary;
     * the message is fixed and the notification fields are empty with show_notification false.
     */
    private static String initFetch(int versionCode, boolean forceUpdate, String updateLink) {
        return "{\"fields\":{\"version_code\":{\"integerValue\":\"" + versionCode + "\"},"
                + "\"force_update\":{\"booleanValue\":" + forceUpdate + "},"
                + "\"update_link\":{\"stringValue\":\"" + updateLink + "\"},"
                + "\"update_message\":{\"stringValue\":\"Version 22 is out\"},"
                + "\"notification_title\":{\"stringValue\":\"\"},"
                + "\"notification_description\":{\"stringValue\":\"\"},"
                + "\"notification_code\":{\"integerValue\":\"0\"},"
                + "\"show_notification\":{\"booleanValue\":false}}}";
    }

    @Test
    public void changelogThenMainThenPortalList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the server cleared, the first dialog expected is the changelog.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "the changelog");
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView logs = changelog.findViewById(R.id.update_available_dialog_recycler_view_change_logs);
        // The changelog list is expected to hold seven entries.
        assertEquals(7, logs.getAdapter().getItemCount());

        changelog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the splash time to start its next screen after the dialog is accepted.
        Host.idle(200);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), main.getComponent().getClassName());
        // Accepting stores version code 21 under "neutro_version_check", with 0 as the fallback if
        // nothing was written.
        assertEquals(21, app.getSharedPreferences("neutro_version_check", 0).getInt("version_code", 0));
        // getNextStartedActivity consumes one intent, so a second null shows only one screen was
        // started.
        assertNull("the next screen starts once", shadowOf(splash).getNextStartedActivity());

        // MainActivity2 is built from the splash's own intent.
        MainActivity2 router = Robolectric.buildActivity(MainActivity2.class, main).setup().get();
        Intent list = shadowOf(router).getNextStartedActivity();
        assertEquals(PortalListActivity.class.getName(), list.getComponent().getClassName());
        // The default here is false, so this passes only if the router sets fromMain to true, the
        // opposite of the sign-up path.
        assertTrue(list.getBooleanExtra("fromMain", false));

        PortalListActivity portals = Robolectric.buildActivity(PortalListActivity.class, list).setup().get();
        // Waits for both the list view being visible and an adapter being attached.
        Await.until(() -> portals.recycler_connections.getVisibility() == View.VISIBLE
                && portals.recycler_connections.getAdapter() != null, "the portal list");
        assertEquals("V: 6.0.856.21", portals.versionText.getText().toString());
        // P() is native: without the library FetchPortalsTask's own catch leaves the list empty.
        assertEquals(0, portals.recycler_connections.getAdapter().getItemCount());
    }

    @Test
    public void configErrorStopsAtTheSplash() throws Exception {
        // An error document instead of fields.
        ConfigServer.put("main_app_info", "init_fetch", "{\"error\":{\"code\":404,\"message\":\"missing\",\"status\":\"NOT_FOUND\"}}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // isReady marks that launch bookkeeping is done; the 3000 ms idle then gives any dialog or
        // screen time to appear.
        Await.until(() -> splash.isReady, "the launch bookkeeping");
        Host.idle(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A fetch that gets no answer at all: the splash stays, silently.
        JsonFetchTask fetch = new JsonFetchTask(splash, 11011, "http://127.0.0.1:9/init_fetch", null, splash.initFetchCallback);
        // A second fetch built by hand with the splash's own initFetchCallback.
        fetch.execute();
        // Blocks the test thread until the fetch ends, or fails after ten seconds.
        fetch.get(10, TimeUnit.SECONDS);
        // Lets any result posted to the main thread reach the callback before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void notificationIsShown() throws Exception {
        // Only the description is filled; show_notification stays false, yet a toast with that
        // text is expected.
        ConfigServer.put("main_app_info", "init_fetch", initFetch(21, false)
                .replace("\"notification_description\":{\"stringValue\":\"\"}", "\"notification_description\":{\"stringValue\":\"Maintenance tonight\"}"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Await.until(() -> ShadowToast.getLatestToast() != null, "the notification");
        assertEquals("Maintenance tonight", ShadowToast.getTextOfLatestToast());
    }

    /**
     * "Update": FileDownloader fetches update_link and the file goes to the package installer. A
     * refused storage permission (request 1001): Retry asks again, Cancel says so and shows the
     * update dialog again. (One download per JVM: FileProvider caches its roots statically.)
     */
    @Test
    public void updateDownloadsToTheInstallerAndARefusedPermissionOffersRetryAndCancel() throws Exception {
        // The panel stub also serves the file named in update_link.
        PanelServer panel = PanelServer.start();
        try {
            // Version 22 forced, with the link pointing at the panel.
            ConfigServer.put("main_app_info", "init_fetch", initFetch(22, true, panel.baseUrl() + "/live/demo/demo123/101.apk"));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Await.until(() -> ShadowDialog.getLatestDialog() != null, "the update dialog");
            ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
            // peekNextStartedActivity waits without consuming the intent, which the next line
            // takes.
            Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null, "the installer");
            Intent install = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded file must be non-empty.
            assertTrue(splash.apkDownloader.targetFile().length() > 0);

            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int[] refused = {PackageManager.PERMISSION_DENIED};
            // Fakes the user refusing storage for request 1001.
            splash.onRequestPermissionsResult(1001, storage, refused);
            // btn_ok is Retry; it should ask for the permission again under the same code 1001.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            assertEquals(1001, shadowOf(splash).getLastRequestedPermission().requestCode);

            splash.onRequestPermissionsResult(1001, storage, refused);
            // A second refusal, this time answered with Cancel.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("storage permission denied"));
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.update).getVisibility());
        } finally {
            panel.stop();
        }
    }

    /** The update dialog shows the message; Later is hidden when the update is forced, else it goes on. */
    @Test
    public void updateDialog_laterOnlyWhenTheUpdateIsOptional() throws Exception {
        // Forced update, same version 22.
        ConfigServer.put("main_app_info", "init_fetch", initFetch(22, true));
        Robolectric.buildActivity(SplashActivity.class).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() != null, "the forced update dialog");
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("Version 22 is out", ((TextView) forced.findViewById(R.id.dialog_message)).getText().toString());
        // Later is GONE, not merely hidden from touch.
        assertEquals(View.GONE, forced.findViewById(R.id.later).getVisibility());

        // Same version, now optional, for a second splash.
        ConfigServer.put("main_app_info", "init_fetch", initFetch(22, false));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for a dialog other than the forced one, since the earlier one is still the latest
        // until the new one shows.
        Await.until(() -> ShadowDialog.getLatestDialog() != forced, "the optional update dialog");
        View later = ShadowDialog.getLatestDialog().findViewById(R.id.later);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        // Later goes on to MainActivity2 just as accepting the changelog does.
        assertEquals(MainActivity2.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: each start counts one launch ("alc"); the first also picks the trial limit "ri" in 6..11. */
    @Test
    public void launchesAreCounted() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Await.until(() -> first.isReady, "the first launch");
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        // The limit is read once and compared after the second launch.
        int limit = prefs.getLaunchThreshold();
        assertEquals(1, prefs.getLaunchCount());
        assertTrue(limit >= 6 && limit <= 11);

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Await.until(() -> second.isReady, "the second launch");
        assertEquals(2, prefs.getLaunchCount());
        // The second start counts again but keeps the limit picked by the first.
        assertEquals(limit, prefs.getLaunchThreshold());
    }
}
