/*
 * Robolectric tests drive the rebrand login screen against a local stub panel. setUp makes the
 * panel the only entry in SplashActivity.portalUrls and resets AppFlags.expirationTimestamp, so a
 * login's effect on that flag can be seen. tearDown clears the list, stops the panel and closes
 * the shared database, so no test inherits another's state. Tests work through the screen's views,
 * wait on background work with Await.until, and read results from the next started intent, toasts
 * and the database.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.PortalInfo;
import app.event.PortalInfoDao_Impl;
import host.Host;
import stubs.PanelServer;

/**
 * The rebrand login screen with one server portal (the stub panel) in SplashActivity.portalUrls,
 * as the rebrand splash fills it. With none, connect shows its message and calls restartApp, whose
 * System.exit a test cannot reach.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PanelServer panel;
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        panel = PanelServer.start();
        // The list is static, so it is cleared before the add, or entries from earlier tests would
        // stay beside the panel.
        SplashActivity.portalUrls.clear();
        SplashActivity.portalUrls.add(panel.baseUrl());
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Without this reset, a value left by an earlier test would already match what a login is
        // expected to set.
        AppFlags.expirationTimestamp = null;
    }

    @After
    public void tearDown() {
        SplashActivity.portalUrls.clear();
        panel.stop();
        Host.closeDatabase();
    }

    /** A portal stored for the server domain, as an earlier login saved it; PortalFetchTask finds it. */
    private LoginActivity withStoredPortal(PortalInfo[] stored) {
        PortalInfo info = new PortalInfo();
        info.connectionName = "Default";
        info.type = "xtream";
        info.domainUrl = panel.baseUrl();
        info.username = "demo";
        info.password = "demo123";
        // The one-slot array hands the stored row, with its insert id, back to the caller along
        // with the activity, so a test can compare that uid with the one sent on.
        info.uid = db.database.getPortalInfoDao().insert(info);
        stored[0] = info;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The fetch finishes asynchronously, so the test waits for portalModel before it reads the
        // filled fields or clicks connect.
        Await.until(() -> activity.portalModel != null, "the stored portal");
        return activity;
    }

    /** Rules: connection name, username, password in turn; then activation code and PIN. */
    @Test
    public void fieldsAreCheckedInOrder() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each click stops at the first empty field, so filling one field moves the error to the
        // next one.
        activity.et_connection_name.setText("");
        activity.text_connect.performClick();
        assertEquals(activity.getString(R.string.enter_connection_name), activity.et_connection_name.getError().toString());
        activity.et_connection_name.setText("Default");
        activity.text_connect.performClick();
        assertEquals(activity.getString(R.string.enter_username), activity.et_username.getError().toString());
        activity.et_username.setText("demo");
        activity.text_connect.performClick();
        assertEquals(activity.getString(R.string.enter_password), activity.et_password.getError().toString());

        // The code form has its own submit button and checks the activation code before the PIN.
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.enter_active_code), activity.activeCodeInput.getError().toString());
        activity.activeCodeInput.setText("246810");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.enter_pin), activity.pinInput.getError().toString());
        // No check passed, so no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void connectWithTheStoredPortalOpensThePlaylistLoad() {
        PortalInfo[] stored = new PortalInfo[1];
        LoginActivity activity = withStoredPortal(stored);
        assertEquals("demo", activity.et_username.getText().toString());
        activity.text_connect.performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the next screen");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistLoadActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives the same stored row, matched by its uid.
        assertEquals(stored[0].uid, ((PortalInfo) next.getParcelableExtra("portalInfoModel")).uid);
        // Only the panel's answer can set this flag, since setUp left it null.
        assertEquals("1893456000", AppFlags.expirationTimestamp);
    }

    /** A first login builds its portal with the native S(BuildFlavor.nativeKeyName): it stops there. */
    @Test
    public void firstLoginStopsAtTheNativeKey() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.et_username.setText("demo");
        activity.et_password.setText("demo123");
        activity.text_connect.performClick();
        // The flag shows that the panel answered; the extra idle gives the activity time to act on
        // that answer before the checks.
        Await.until(() -> "1893456000".equals(AppFlags.expirationTimestamp), "the panel's answer");
        Host.idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No portal row is saved and nothing starts, because building the portal needs the native
        // key method, whose library is absent, as the direct call below shows.
        assertEquals(0, PortalInfoDao_Impl.read(db.database.query("SELECT * FROM PortalInfoModel")).size());
        assertThrows(UnsatisfiedLinkError.class, () -> LoginActivity.createPortalModel(activity));
    }

    @Test
    public void activationCodeAndPinLogIn() {
        LoginActivity activity = withStoredPortal(new PortalInfo[1]);
        activity.activeCodeInput.setText("999999");
        activity.pinInput.setText("1357");
        activity.submitButton.performClick();
        // The panel refuses the wrong code: a toast appears and the screen stays open, so the
        // second try runs on the same activity.
        Await.until(() -> ShadowToast.getLatestToast() != null, "the refusal");
        assertEquals("ACTIVE CODE INVALID", ShadowToast.getTextOfLatestToast());

        activity.activeCodeInput.setText("246810");
        activity.submitButton.performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the next screen");
        assertEquals(PlaylistLoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After the code login, the activity holds the account's username.
        assertEquals("demo", activity.username);
    }

    /** The overlay entry shows the exit overlay; Back closes it before it closes the app. */
    @Test
    public void exitOverlayOpensAndBackClosesIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.textShowOverlay.performClick();
        assertEquals(View.VISIBLE, activity.exitOverlay.getVisibility());
        // The first Back press only hides the overlay; the app is not closed.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.exitOverlay.getVisibility());
    }
}
