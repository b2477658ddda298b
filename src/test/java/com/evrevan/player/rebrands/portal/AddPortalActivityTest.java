/*
 * Fills AddPortalActivity's fields and clicks connect. It checks which field gets an error and,
 * once the input is valid, the row saved in PortalInfoModel and the start of PortalListActivity.
 * Saving finishes only after the main looper has been run, so the second test polls with Await
 * until the next activity is started.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.event.PortalInfoDao_Impl;
import app.event.AppDatabase;
import app.event.PortalInfo;
import host.Host;

import java.util.List;

/** Adding a playlist portal: field checks in order, then the saved row and the portal list. */
@RunWith(RobolectricTestRunner.class)
public class AddPortalActivityTest {
    private AddPortalActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AddPortalActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.closeDatabase();
    }

    @Test
    public void emptyNameThenEmptyUrlGetAnError() {
        // With both fields empty only the name gets an error, so the name is checked before the
        // URL.
        activity.text_connect.performClick();
        assertEquals(activity.getString(R.string.enter_connection_name), activity.et_connection_name.getError().toString());
        assertNull(activity.et_portal_url.getError());

        activity.et_connection_name.setText("My list");
        activity.text_connect.performClick();
        assertEquals(activity.getString(R.string.enter_portal_url), activity.et_portal_url.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savesAPlaylistPortalAndOpensTheList() {
        activity.et_connection_name.setText("My list");
        activity.et_portal_url.setText("example.com/get.php?type=m3u");
        activity.et_epg_url.setText("https://example.com/xmltv.php");
        activity.text_connect.performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null, "the portal list");
        assertEquals(PortalListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppDatabase db = AppDatabase.getInstance(activity);
        // Reads the row back with a raw query mapped through the generated DAO reader, so the
        // stored columns are checked.
        List<PortalInfo> rows = PortalInfoDao_Impl.read(db.database.query("SELECT * FROM PortalInfoModel WHERE connection_name = ?", "My list"));
        assertEquals(1, rows.size());
        PortalInfo saved = rows.get(0);
        assertEquals("playlist", saved.type);
        assertEquals("http://example.com/get.php?type=m3u", saved.domainUrl);
        assertEquals("https://example.com/xmltv.php", saved.epgUrl);
        assertEquals("", saved.vodUrl);
        assertEquals(false, saved.loggedIn);
    }
}
