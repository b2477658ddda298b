/*
 * Opens PortalCategoryActivity with a req_tag and a PortalInfo extra over rows written straight
 * into AppDatabase, then reads the fragment that the tag selected. The "tv" tag's LiveTvFragment
 * lists one portal's channels by number, and the provider_live tag's ProviderLiveFragment groups
 * them by category with a count. Each test inserts its own portals and channels, and tearDown
 * closes the database through Host.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.LiveTvFragment;
import app.ProviderLiveFragment;
import app.event.AppDatabase;
import app.event.Channel;
import app.event.PortalInfo;
import host.Host;

import com.jaldevan.android.vlcplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The category screen: the "tv" tag shows the portal's channels from the database; back closes it; provider counts. */
@RunWith(RobolectricTestRunner.class)
public class PortalCategoryActivityTest {

    @After
    public void tearDown() {
        Host.closeDatabase();
    }

    /**
     * streamId is set to the name, so every test channel has its own stream id.
     */
    private static Channel channel(long portalId, long num, String name) {
        Channel channel = new Channel();
        channel.portalId = portalId;
        channel.num = num;
        channel.name = name;
        channel.streamId = name;
        return channel;
    }

    /**
     * idle() runs what the screen posts to the main looper while loading, so its fragment has rows
     * before the test reads them.
     */
    private static PortalCategoryActivity open(String tag, PortalInfo portal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalCategoryActivity.class)
                .putExtra("req_tag", tag).putExtra("portalInfoModel", portal);
        PortalCategoryActivity activity = Robolectric.buildActivity(PortalCategoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tvTagListsThePortalsChannels() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        PortalInfo portal = new PortalInfo();
        portal.connectionName = "Home";
        // insert returns the new row's uid, which the channels and the intent extra then use.
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        PortalInfo other = new PortalInfo();
        other.connectionName = "Other";
        other.uid = db.database.getPortalInfoDao().insert(other);
        // The third channel belongs to the other portal, so exactly two rows show the list is
        // filtered by portal.
        db.database.getLiveTvDao().insertAll(Arrays.asList(channel(portal.uid, 1, "News"),
                channel(portal.uid, 2, "Sport"), channel(other.uid, 1, "Elsewhere")));

        String tag = RuntimeEnvironment.getApplication().getString(R.string.tv);
        PortalCategoryActivity activity = open(tag, portal);

        assertEquals(tag, activity.titleTV.getText().toString());
        LiveTvFragment fragment = (LiveTvFragment) activity.fragmentManager.findFragmentByTag(LiveTvFragment.class.getName());
        assertEquals(2, fragment.rows.size());
        // Each row reads "num. name", e.g. num 1 and "News" give "1. News".
        assertEquals("1. News", fragment.rows.get(0).text);
        assertEquals("2. Sport", fragment.rows.get(1).text);
        // With rows present the empty view is hidden.
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // Back finishes the screen.
        activity.backBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void providerLiveTagCountsChannelsByCategory() {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        PortalInfo portal = new PortalInfo();
        portal.connectionName = "Home";
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        Channel news = channel(portal.uid, 1, "News");
        news.categoryName = "Info";
        Channel weather = channel(portal.uid, 2, "Weather");
        weather.categoryName = "Info";
        Channel sport = channel(portal.uid, 3, "Sport");
        sport.categoryName = "Sports";
        db.database.getLiveTvDao().insertAll(Arrays.asList(news, weather, sport));

        PortalCategoryActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.provider_live), portal);
        // Read through the activity's contectFragment field rather than by tag.
        ProviderLiveFragment fragment = (ProviderLiveFragment) activity.contectFragment;
        assertEquals(2, fragment.rows.size());
        // News and Weather are both in Info, giving "Info (2)"; Sport alone gives "Sports (1)".
        assertEquals("Info (2)", fragment.rows.get(0).text);
        assertEquals("Sports (1)", fragment.rows.get(1).text);
    }
}
