package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrevan.player.rebrands.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

import app.event.AppDatabase;
import app.event.ChannelCache;
import app.event.ChannelGridAdapter;
import app.event.ChannelListAdapter;
import app.event.OptionsAdapter;
import app.event.PlayerFragment;
import app.event.PortalInfo;
import app.event.PortalLoadTask;
import com.evrevan.player.rebrands.special_views.WDate;
import host.Host;
import stubs.PanelServer;

/**
 * Multi-screen: onCreate stops at the native P() without the library; the steps after it (the
 * portal load that builds the four tiles, the channel load) are run directly, then the tiles,
 * their options popup and the group/channel panels are used as a viewer would.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {
    private Application app;
    private AppDatabase db;
    private PanelServer server;
    private PortalInfo portal;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test's activity. Without this reset, a tile id or channel
        // map left by an earlier test would leak into the next one.
        ChannelCache.channelsByCategory = new HashMap<>();
        LiveTvActivity.selectedContainerId = -1;
        server = PanelServer.start();
        db = AppDatabase.getInstance(app);
        portal = LiveRows.portal(db, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        Host.closeDatabase();
    }

    /**
     * The container view ids 1 to 4 double as the ids of the fragments held inside them.
     */
    private static PlayerFragment tile(LiveTvActivity activity, int id) {
        return (PlayerFragment) activity.fragmentProvider.findFragmentById(id);
    }

    private static OptionsAdapter longPress(LiveTvActivity activity, int id) {
        assertTrue(activity.findViewById(id).performLongClick());
        assertTrue(activity.infoPopup.isShowing());
        return (OptionsAdapter) ((RecyclerView) activity.infoPopup.getContentView().findViewById(R.id.recycler_popup)).getAdapter();
    }

    /** Opened without a portal, the channel load finds nothing and shows the empty-list text. */
    @Test
    public void withoutAPortalTheChannelLoadShowsTheEmptyListText() {
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        Await.until(() -> activity.emptyListText.getVisibility() == View.VISIBLE, "the empty-list text");
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
    }

    /** The date view lets go of its settings observer when it leaves the screen. */
    @Test
    public void theDateViewUnregistersItsObserverWhenRemoved() {
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class).setup().get();
        WDate date = activity.findViewById(R.id.main_date_wd_date);
        ContentObserver observer = date.settingsObserver;
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).contains(observer));
        ((ViewGroup) date.getParent()).removeView(date);
        assertFalse(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).contains(observer));
    }

    @Test
    public void multiScreen_stopsAtNativeP_tilesPopupAndPanelsWorkWhenDrivenFromThere() {
        ActivityController<LiveTvActivity> controller = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent(app, LiveTvActivity.class).putExtra("portalInfoModel", portal));
        // create() has to fail at the native P(). The message check keeps an unrelated link error
        // from passing as the expected one.
        try {
            controller.create();
            fail("P() is native and the library is absent");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("LiveTvActivity.P"));
        }
        // The half-created activity is still usable. These checks show what exists before P(): the
        // portal from the intent, and no tiles and no channels yet.
        LiveTvActivity activity = controller.get();
        assertNotNull(activity.portalInfo);
        assertEquals(0, activity.channelGrid.getChildCount());
        assertNull(activity.channels);
        // The lifecycle is carried on by hand after the failed create.
        controller.start().resume().visible();

        // What onCreate runs after P() for this portal type.
        new PortalLoadTask(activity).execute();
        activity.new EpgLoadTask().execute();
        // Waiting for tile 4 ensures all four fragments exist, not only the grid's child views.
        Await.until(() -> activity.channelGrid.getChildCount() == 4 && activity.channels != null && tile(activity, 4) != null, "the four tiles");
        assertEquals(5, activity.channels.size());
        assertEquals("News", activity.selectedGroup);

        // An empty tile: click opens the side panel with the group's channels; a channel plays there.
        activity.findViewById(1).performClick();
        Await.until(() -> activity.channelList.getAdapter() != null, "the channel list");
        assertEquals(View.VISIBLE, activity.categoryPanel.getVisibility());
        ChannelListAdapter channels = (ChannelListAdapter) activity.channelList.getAdapter();
        assertEquals(3, channels.getItemCount());
        // Position 1 in the News list is "News 2", which the next lines expect on tile 1.
        channels.listener.onItemClick(null, channels.channels.get(1).channel, 1);
        Await.until(() -> tile(activity, 1).epg != null, "the tile's channel");
        assertEquals("News 2", tile(activity, 1).epg.channel.name);
        // history lists the ids of tiles that are showing a channel.
        assertEquals(Arrays.asList(1), activity.history);
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());
        assertEquals("News", db.getLastGroup(portal.uid));

        // Panels: left opens the groups, a group click shows its channels, right closes the panel.
        activity.findViewById(2).performClick();
        // Gives the side panel time to open before focus is moved into it.
        Host.idle(200);
        // The remote's focus lands on the opened list; Robolectric's Activity reports focus from
        // its own record, so it is told too.
        assertTrue(activity.channelList.requestFocusFromTouch());
        shadowOf(activity).setCurrentFocus(activity.channelList.findFocus());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(View.VISIBLE, activity.categoryList.getVisibility());
        ChannelGridAdapter groups = (ChannelGridAdapter) activity.categoryList.getAdapter();
        assertEquals(2, groups.getItemCount());
        // Group index 1 is Sports, so the channel list shrinks to its two rows.
        groups.listener.onGroupClick(null, groups.groups.get(1), 1);
        Await.until(() -> activity.channelList.getAdapter() != null && activity.channelList.getAdapter().getItemCount() == 2, "the Sports channels");
        assertEquals(View.GONE, activity.categoryList.getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(View.GONE, activity.categoryPanel.getVisibility());

        // The popup of an empty tile offers "Add channel"; that of a playing tile full screen,
        // change and remove; each list ends with Cancel.
        OptionsAdapter options = longPress(activity, 3);
        assertEquals(Arrays.asList(activity.getString(R.string.add_channel), activity.getString(R.string.popup_cancel)), options.options);
        // Option 0 of an empty tile is "Add channel". It records tile 3 as the target and opens
        // the group panel.
        options.listener.onOptionSelected(null, 0);
        assertFalse(activity.infoPopup.isShowing());
        assertEquals(3, LiveTvActivity.selectedContainerId);
        assertEquals(View.VISIBLE, activity.categoryPanel.getVisibility());
        // Leaves the add-channel panel before the next long press.
        activity.onBackPressed();

        options = longPress(activity, 1);
        assertEquals(Arrays.asList(activity.getString(R.string.full_screen), activity.getString(R.string.change_channel),
                activity.getString(R.string.remove_channel), activity.getString(R.string.popup_cancel)), options.options);
        options.listener.onOptionSelected(null, 0);
        assertTrue(activity.isExpanded);
        assertEquals(1, activity.fullscreenContainer.getChildCount());
        assertEquals(View.VISIBLE, activity.detailPanel.getVisibility());
        assertEquals("News 2", activity.channelName.getText().toString());

        // Back peels the layers: the detail panel, then the full screen (the player goes home).
        activity.onBackPressed();
        assertEquals(View.GONE, activity.detailPanel.getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isExpanded);
        // After full screen, the player is back in tile 1 as its only child.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(1)).getChildCount());

        options = longPress(activity, 1);
        // Option 2 of a playing tile is "Remove channel". It should drop tile 1 from history and
        // clear its programme.
        options.listener.onOptionSelected(null, 2);
        Host.idle(200);
        assertFalse(activity.history.contains(1));
        assertNull(tile(activity, 1).epg);
    }
}
