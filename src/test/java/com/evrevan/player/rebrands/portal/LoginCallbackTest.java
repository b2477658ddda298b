/*
 * Robolectric tests log in with a stored portal from the portal list against a local stub panel.
 * Each test starts the panel, builds PortalListActivity, opens the shared database and inserts
 * portal rows that point at the panel. Some tests click through the list's rows; others call
 * login, openPortal or LoginCallback.parseUserInfo directly, so that one rule is checked at a
 * time. Results are read from the started intent and its action extra, toasts,
 * AppFlags.expirationTimestamp and the account row that the callback stores under the portal's
 * uid.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ConnectionGroup;
import app.event.AccountInfo;
import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.PortalInfo;
import host.Host;
import stubs.PanelServer;

import java.util.ArrayList;
import java.util.Collections;

/** Stored-portal login from the portal list against the stub panel, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginCallbackTest {
    /**
     * One hour in milliseconds; the long factor makes the product long, so multiples such as 13 *
     * HOUR are computed in long.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private PanelServer panel;
    private PortalListActivity activity;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        panel = PanelServer.start();
        activity = Robolectric.buildActivity(PortalListActivity.class).setup().get();
        db = AppDatabase.getInstance(activity);
    }

    @After
    public void tearDown() {
        panel.stop();
        Host.closeDatabase();
    }

    private PortalInfo portal(String name, String user, String password, long lastLiveUpdate) {
        PortalInfo info = new PortalInfo();
        info.connectionName = name;
        info.type = "xtream";
        info.domainUrl = panel.baseUrl();
        info.username = user;
        info.password = password;
        // Either a time in milliseconds or -1 for never updated; it picks the action that is
        // passed to PlaylistLoadActivity.
        info.lastLiveUpdatedTime = lastLiveUpdate;
        info.uid = db.database.getPortalInfoDao().insert(info);
        return info;
    }

    /** The list's rows as FetchPortalsTask hands them on when P() gives a group: its add entry, then the stored portal. */
    private RecyclerView showGroup(PortalInfo info) {
        // The activity's own fetch is awaited first, so that its result is in place before the
        // test swaps in its own group.
        Await.until(() -> activity.recycler_connections.getAdapter() != null, "the first fetch of the list");
        ConnectionGroup group = new ConnectionGroup();
        ConnectionGroup.AddEntry add = new ConnectionGroup.AddEntry();
        add.label = "Add XC Portal";
        group.items.add(add);
        group.items.add(info);
        activity.portals = new ArrayList<>(Collections.singletonList(group));
        // Calling onPostExecute directly hands the group to the list as the task would, without
        // running the task's background step.
        activity.new FetchPortalsTask().onPostExecute(null);
        Host.idle(200);
        return activity.recycler_connections;
    }

    @Test
    public void activeAccountIsSavedAndOpened() {
        PortalInfo info = portal("Demo", "demo", "demo123", System.currentTimeMillis() - 13 * HOUR);
        RecyclerView list = showGroup(info);
        // Position 0 is the add entry: it opens the login form instead of logging in.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(PortalLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the next screen");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistLoadActivity.class.getName(), next.getComponent().getClassName());
        // The last update was 13 hours ago, which is past 12, so the action asks for an update.
        assertEquals(R.string.update_data_required, next.getIntExtra("action", 0));
        assertEquals("1893456000", AppFlags.expirationTimestamp);
        // The callback stored the panel's account details under the portal's uid: status Active
        // and a trial flag of No.
        AccountInfo account = db.getAccountInfo(info.uid);
        assertEquals("Active", account.status);
        assertEquals("No", account.isTrial);
    }

    @Test
    public void expiredAccountShowsTheListAgain() {
        PortalInfo info = portal("Old", "old", "old123", -1);
        // The panel does not report these credentials as active, so a toast is shown, nothing
        // starts and the list stays visible for another choice.
        activity.login(false, info);
        Await.until(() -> ShadowToast.getLatestToast() != null, "the failure message");
        assertEquals(activity.getString(R.string.account_not_active), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.recycler_connections.getVisibility());
        assertTrue(activity.isLoginFlow);
    }

    @Test
    public void networkErrorShowsItsMessage() {
        PortalInfo info = portal("Gone", "demo", "demo123", -1);
        // The domain is changed only on the object after the insert, so login uses an address
        // where the panel is not, and the error toast names that address.
        info.domainUrl = "http://127.0.0.1:9";
        activity.login(true, info);
        Await.until(() -> ShadowToast.getLatestToast() != null, "the error message");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals(View.VISIBLE, activity.recycler_connections.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Stored credentials with &, =, + and # reach the panel as they are. */
    @Test
    public void credentialsWithReservedCharactersLogIn() {
        activity.login(true, portal("Lab", "r&d", "p=q+1#", -1));
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the next screen");
        assertEquals(PlaylistLoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: live data older than 12 hours asks PlaylistLoadActivity to update it; -1 (never) does not. */
    @Test
    public void twelveHourRuleChoosesTheAction() {
        // Three cases: 13 hours ago is past 12 and asks for an update; 1 hour ago and -1 (never
        // updated) both just load.
        long[] updates = {System.currentTimeMillis() - 13 * HOUR, System.currentTimeMillis() - HOUR, -1};
        int[] actions = {R.string.update_data_required, R.string.load_data, R.string.load_data};
        for (int i = 0; i < updates.length; i++) {
            // A fresh activity for each case means the started intent that is read belongs to that
            // case alone.
            PortalListActivity list = Robolectric.buildActivity(PortalListActivity.class).setup().get();
            // openPortal only needs the update time here, so this row is neither filled further
            // nor stored.
            PortalInfo info = new PortalInfo();
            info.lastLiveUpdatedTime = updates[i];
            list.openPortal(true, info);
            assertEquals(actions[i], shadowOf(list).getNextStartedActivity().getIntExtra("action", 0));
        }
    }

    /** Rules: status matches "Active" case-insensitively and only as a string. */
    @Test
    public void statusParsing() {
        // Lower-case "active" succeeds; a numeric status of 1, a different status and a body that
        // is not JSON all fail.
        String[] bodies = {"{\"user_info\":{\"status\":\"active\"}}", "{\"user_info\":{\"status\":1}}",
                "{\"user_info\":{\"status\":\"Banned\"}}", "not json"};
        boolean[] success = {true, false, false, false};
        for (int i = 0; i < bodies.length; i++) {
            // A new callback for each body, so a success from one case cannot carry over into the
            // next.
            LoginCallback callback = new LoginCallback(activity);
            callback.parseUserInfo(bodies[i]);
            assertEquals(bodies[i], success[i], callback.success);
        }
    }

    /** Rules: an exp_date of "null" (text or JSON null) is no expiry; is_trial "0" is "No", else "Yes". */
    @Test
    public void nullExpiryAndTrialFlag() {
        LoginCallback callback = new LoginCallback(activity);
        // parseUserInfo stores the account under activity.portalInfo, so that field is set before
        // each call.
        activity.portalInfo = portal("Trial", "trial", "trial123", -1);
        // A JSON null expiry leaves the flag null, and an is_trial of "1" maps to Yes.
        callback.parseUserInfo("{\"user_info\":{\"status\":\"Active\",\"exp_date\":null,\"is_trial\":\"1\"}}");
        assertNull(AppFlags.expirationTimestamp);
        assertEquals("Yes", db.getAccountInfo(activity.portalInfo.uid).isTrial);

        activity.portalInfo = portal("Plain", "demo", "demo123", -1);
        // Here the expiry is the text "null", which also leaves the flag null, and an is_trial of
        // "0" maps to No.
        callback.parseUserInfo("{\"user_info\":{\"status\":\"Active\",\"exp_date\":\"null\",\"is_trial\":\"0\"}}");
        assertNull(AppFlags.expirationTimestamp);
        assertEquals("No", db.getAccountInfo(activity.portalInfo.uid).isTrial);
    }
}
