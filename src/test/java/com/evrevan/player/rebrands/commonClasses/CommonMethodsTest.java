/*
 * Checks the static helpers in CommonMethods. They build stream and player_api URLs from a
 * portal's host and credentials, read favourite names from the database, shift the clock by the
 * stored time zone offset and parse XMLTV timestamps. setOffset writes the offset preference
 * directly and commits it synchronously, so the next call sees the new value.
 */
package com.evrevan.player.rebrands.commonClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.event.AppDatabase;
import app.event.Channel;
import app.event.PortalInfo;
import app.event.PreferencesEditor;

import com.evrevan.player.rebrands.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** The URL and time rules the panel, player and EPG code rests on. */
@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

    /**
     * Holds the fixed host and credentials shared by the URL tests. Each call returns a new
     * object, so one test can change a field without affecting another.
     */
    private static PortalInfo portal() {
        PortalInfo portal = new PortalInfo();
        portal.domainUrl = "http://panel:8080";
        portal.username = "demo";
        portal.password = "demo123";
        return portal;
    }

    private static void setOffset(String offset) {
        PreferencesEditor prefs = AppSettings.getInstance().getPreferences();
        prefs.editor.putString(PreferencesEditor.KEY_TIME_ZONE_OFFSET, offset).commit();
    }

    @Test
    public void streamUrl_isHostTypeUserPassIdExtension() {
        assertEquals("http://panel:8080/movie/demo/demo123/42.mkv",
                CommonMethods.buildStreamUrl(portal(), "movie", "42", "mkv"));
        // live streams asked for in the HLS format get ".ts"
        assertEquals("http://panel:8080/live/demo/demo123/7.ts",
                CommonMethods.buildStreamUrl(portal(), "live", "7", "m3u8"));
        assertNull(CommonMethods.buildStreamUrl(null, "live", "7", "ts"));
    }

    @Test
    public void apiUrl_carriesCredentialsActionAndItemId() {
        // The id parameter's name comes from the fourth argument and its value from the third.
        // With both null, no id parameter is added.
        assertEquals("http://panel:8080/player_api.php?username=demo&password=demo123&action=get_live_categories",
                CommonMethods.buildApiUrl(portal(), "get_live_categories", null, null));
        assertEquals("http://panel:8080/player_api.php?username=demo&password=demo123&action=get_vod_info&vod_id=5",
                CommonMethods.buildApiUrl(portal(), "get_vod_info", "5", "vod_id"));
        // Reserved characters in the password are percent-encoded: "=" becomes %3D, "+" becomes
        // %2B and "#" becomes %23.
        PortalInfo reserved = portal();
        reserved.password = "p=q+1#";
        assertEquals("http://panel:8080/player_api.php?username=demo&password=p%3Dq%2B1%23&action=get_live_streams",
                CommonMethods.buildApiUrl(reserved, "get_live_streams", null, null));
    }

    /** The favourite names are all there when loadNamesByType returns (the playlist load reads them later). */
    @Test
    public void favouriteNames_areCompleteWhenReturned() {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.getInstance(app);
        PortalInfo portal = portal();
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        List<Channel> channels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Twenty favourite channels are inserted, and the result must list all their names in
        // insertion order.
        for (int i = 0; i < 20; i++) {
            Channel channel = new Channel();
            channel.portalId = portal.uid;
            channel.name = "Channel " + i;
            channel.favourite = true;
            channels.add(channel);
            names.add(channel.name);
        }
        db.database.getLiveTvDao().insertAll(channels);
        try {
            assertEquals(names, CommonMethods.loadNamesByType(app, portal, "live"));
        } finally {
            // Closed in finally so that a failed assertion still releases the database.
            Host.closeDatabase();
        }
    }

    @Test
    public void serverTime_shiftsByTheOffsetInHours() {
        long hour = 3600_000L;
        // The offset is a signed hour count: "+2" expects now plus 7,200,000 ms and "-3" expects
        // now minus 10,800,000 ms.
        setOffset("+2");
        assertNear(System.currentTimeMillis() + 2 * hour, CommonMethods.getServerTimeMillis());
        setOffset("-3");
        assertNear(System.currentTimeMillis() - 3 * hour, CommonMethods.getServerTimeMillis());
        setOffset("0");
        assertNear(System.currentTimeMillis(), CommonMethods.getServerTimeMillis());
    }

    /**
     * Allows up to five seconds between the clock read here and the clock read inside the method.
     */
    private static void assertNear(long expected, long actual) {
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 5000);
    }

    @Test
    public void xmltvTime_usesItsOwnZone() {
        setOffset("+2");
        // The string's own +0000 zone decides the result, so the +2 offset set just before has no
        // effect. Unparseable text and null both give -1.
        assertEquals(1704110400000L, CommonMethods.parseDateToMillis("20240101120000 +0000"));
        assertEquals(-1L, CommonMethods.parseDateToMillis("not a time"));
        assertEquals(-1L, CommonMethods.parseDateToMillis(null));
    }
}
