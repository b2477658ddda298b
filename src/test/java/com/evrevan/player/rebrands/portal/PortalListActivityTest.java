/*
 * Covers three PortalListActivity behaviours. With the fromMain extra it reopens the portal still
 * marked logged in by starting PlaylistLoadActivity. Clicking the device ID and MAC labels shows
 * them with their prefixes. Back cancels a login whose server never answers and then finishes.
 * tearDown closes the shared database through Host after each test.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.evrevan.player.rebrands.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import app.event.AppDatabase;
import app.event.PortalInfo;
import host.Host;

/** The portal list's own parts: the reopen check from the start, the device options, and Back. */
@RunWith(RobolectricTestRunner.class)
public class PortalListActivityTest {

    @After
    public void tearDown() {
        Host.closeDatabase();
    }

    /** From MainActivity2 ("fromMain"), SettingsCheckTask reopens the portal still marked logged in. */
    @Test
    public void fromMainReopensTheLoggedInPortal() {
        PortalInfo info = new PortalInfo();
        info.connectionName = "Last";
        info.type = "xtream";
        // loggedIn true is what marks this row as the portal to reopen.
        info.loggedIn = true;
        info.lastLiveUpdatedTime = -1;
        info.uid = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).database.getPortalInfoDao().insert(info);

        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), PortalListActivity.class).putExtra("fromMain", true);
        PortalListActivity activity = Robolectric.buildActivity(PortalListActivity.class, fromMain).setup().get();
        // peek leaves the intent in place, so the get below can still take it once it is there.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the reopened portal");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistLoadActivity.class.getName(), next.getComponent().getClassName());
        // The parcelled portal handed on carries the uid of the inserted row.
        assertEquals(info.uid, ((PortalInfo) next.getParcelableExtra("portalInfoModel")).uid);
    }

    @Test
    public void deviceIdAndMacOptions() {
        PortalListActivity activity = Robolectric.buildActivity(PortalListActivity.class).setup().get();
        TextView deviceId = activity.findViewById(R.id.device_id_text);
        TextView mac = activity.findViewById(R.id.mac_text);
        // Both labels are clicked before their text is read.
        deviceId.performClick();
        mac.performClick();
        assertTrue(deviceId.getText().toString().startsWith("Device ID: "));
        assertTrue(mac.getText().toString().startsWith("MAC: "));
    }

    /** Back cancels a login still waiting for its answer and closes the app. */
    @Test
    public void backCancelsTheRunningLoginAndCloses() throws Exception {
        // Binds a free port but never replies, so the login request stays running;
        // try-with-resources closes the socket at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            PortalListActivity activity = Robolectric.buildActivity(PortalListActivity.class).setup().get();
            PortalInfo info = new PortalInfo();
            info.domainUrl = "http://127.0.0.1:" + silent.getLocalPort();
            info.username = "demo";
            info.password = "demo123";
            activity.login(true, info);
            // Waits until the login task in slot 0 is running, so Back meets a request still in
            // flight.
            Await.until(() -> activity.runningTasks[0].getStatus() == AsyncTask.Status.RUNNING, "the login request");
            activity.onBackPressed();
            // The still-running login was cancelled, and the screen is finishing.
            assertTrue(activity.runningTasks[0].isCancelled());
            assertTrue(activity.isFinishing());
        }
    }
}
