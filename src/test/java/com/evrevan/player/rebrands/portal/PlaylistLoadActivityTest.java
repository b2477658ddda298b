/*
 * Drives PlaylistLoadActivity's load chain step by step against a PanelServer. Category and
 * live-stream JSON goes through the activity's listeners into AppDatabase, and guide XML goes
 * through parseEpgXml and downloadEpg. The zapping tip, the back button and the M3U download are
 * triggered by hand. setUp fills in portalInfo and favouriteChannelIds that onCreate would set,
 * removes the package signatures and runs AsyncTasks inline. Where a step reaches a native method
 * the test asserts the UnsatisfiedLinkError and then checks what was done before it.
 * EpgState.processed is a static flag, reset per test, taken as the sign that the guide step has
 * finished.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.event.AppDatabase;
import app.event.Channel;
import app.event.EpgProgramme;
import app.event.EpgState;
import app.event.JsonFetchTask;
import app.event.PortalInfo;
import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.commonClasses.CommonMethods;
import com.evrevan.player.rebrands.services.EpgDownloadService;
import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.ShadowVlcMediaPlayer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import host.Host;
import stubs.PanelServer;

/**
 * The playlist load steps driven through the screen's own callbacks and methods against the stub
 * panel. onCreate's Xtream test is the native T(), so the screen is started without a portal
 * and given one; AsyncTasks run on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadActivityTest {
    /**
     * One minute in milliseconds, the unit of the EpgProgramme start and end times compared below.
     */
    private static final long MINUTE = 60 * 1000L;
    private PanelServer panel;
    private PlaylistLoadActivity activity;
    private AppDatabase db;
    private PortalInfo portal;

    @Before
    public void setUp() throws Exception {
        // With execute() running doInBackground inline, background work finishes within the call;
        // the tests still call idle() to run what is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        panel = PanelServer.start();
        activity = Robolectric.buildActivity(PlaylistLoadActivity.class).setup().get();
        // no certificate: proceedToNextScreen runs to its signature check and stays (s() is native)
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[0];
        db = AppDatabase.getInstance(activity);
        // The test portal's row in the database; its uid scopes every channel and guide query
        // below.
        portal = LiveRows.account(db, panel.baseUrl());
        activity.portalInfo = portal;
        activity.favouriteChannelIds = new ArrayList<>();
        // Static flag, so it is reset to keep a previous test's true from satisfying this test's
        // assertions.
        EpgState.processed = false;
    }

    @After
    public void tearDown() {
        panel.stop();
        Host.closeDatabase();
    }

    /**
     * Fetches a URL with OkHttp and returns its body, so a test can hand a listener the same JSON
     * the panel would send; try-with-resources closes the response.
     */
    private static String get(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Runs the tasks queued on the paused main looper, which is where the activity's posted
     * results land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<EpgProgramme> epgRows() {
        return db.database.getEpgDao().getByPortal(portal.uid);
    }

    @Test
    public void openingAPortalClearsItsActiveFlagThenStopsAtTheNativeTypeCheck() {
        // Set to true first, so reading false afterwards proves that onCreate cleared it.
        db.setPortalActive(portal.uid, true);
        Intent intent = new Intent(activity, PlaylistLoadActivity.class).putExtra("portalInfoModel", portal);

        // onCreate: setPortalActive(uid, false), the header, the favourites for either branch,
        // then T(BuildFlavor.xtreamType) is native
        ActivityController<PlaylistLoadActivity> controller = Robolectric.buildActivity(PlaylistLoadActivity.class, intent);
        // create() fails at the native call; the assertions below check the state written before
        // it.
        assertThrows(UnsatisfiedLinkError.class, controller::create);

        assertFalse(db.database.getPortalInfoDao().getById(portal.uid).loggedIn);
        assertNotNull(controller.get().favouriteChannelIds);
    }

    @Test
    public void categoriesArePostedAsAFormAndMappedThenTheStreamsFetchStopsAtNativeFE() {
        // onCreate's task and listener; the URL has no query, so the panel reads only the form
        new JsonFetchTask(activity, JsonFetchTask.POST, panel.baseUrl() + "/player_api.php", null, activity.categoryListener).execute();

        // onSuccess queues the live-streams fetch, whose onStart calls the native FE(10, 6)
        assertThrows(UnsatisfiedLinkError.class, PlaylistLoadActivityTest::idle);

        assertEquals("News_0", activity.categoryNames.get("1"));
        assertEquals("Sports_1", activity.categoryNames.get("2"));
        assertEquals("Kids_2", activity.categoryNames.get("3"));
        // The flag is still set because the native call that would clear it threw first.
        assertTrue(PlaylistLoadActivity.isEpgSkipped(activity));
    }

    @Test
    public void liveStreamsReplaceThePortalsChannelsAndGuide() throws Exception {
        // An old channel and a stale guide row for the portal; both are expected to be gone after
        // the reload.
        Channel old = new Channel();
        old.portalId = portal.uid;
        old.name = "Old Channel";
        db.database.getLiveTvDao().insertAll(Collections.singletonList(old));
        EpgProgramme stale = new EpgProgramme();
        stale.portalId = portal.uid;
        stale.channelId = "old";
        stale.title = "Stale";
        db.database.getEpgDao().insertAll(Collections.singletonList(stale));
        // Categories are fed first, so the streams that follow can be given categoryName and
        // categoryOrder.
        activity.categoryListener.onResult(get(CommonMethods.buildApiUrl(portal, "get_live_categories", null, null)));
        String streams = get(CommonMethods.buildApiUrl(portal, "get_live_streams", null, null));

        activity.fetchDataListener.onResult(streams);

        List<Channel> rows = db.database.getLiveTvDao().getByPortal(portal.uid, false);
        // One row per stream in the JSON array and none left over, so the old channel was deleted
        // rather than kept.
        assertEquals(new JSONArray(streams).length(), rows.size());
        for (Channel channel : rows) {
            assertFalse("Old Channel".equals(channel.name));
        }
        Channel first = rows.get(0);
        assertEquals("World News", first.name);
        assertEquals("News", first.categoryName);
        // News is the first category, so its channels get order 0.
        assertEquals(0, first.categoryOrder);
        assertEquals("101", first.streamId);
        // The stale row is deleted and this step inserts no guide rows.
        assertTrue(epgRows().isEmpty());
        // A successful load stamps a positive live-update time on the portal.
        assertTrue(db.database.getPortalInfoDao().getById(portal.uid).lastLiveUpdatedTime > 0);
    }

    @Test
    public void withEpgSkippedLeftSetTheChannelsAreOnlyDeleted() throws Exception {
        // epgSkipped is set in onStart and only the native FE() clears it: without the library
        // the old rows go and none come in
        Channel old = new Channel();
        old.portalId = portal.uid;
        old.name = "Old Channel";
        db.database.getLiveTvDao().insertAll(Collections.singletonList(old));
        PlaylistLoadActivity.setEpgSkipped(activity, true);

        activity.fetchDataListener.onResult(get(CommonMethods.buildApiUrl(portal, "get_live_streams", null, null)));

        assertTrue(db.database.getLiveTvDao().getByPortal(portal.uid, false).isEmpty());
        // The time stays 0, so on this path the portal is not stamped as updated.
        assertEquals(0, db.database.getPortalInfoDao().getById(portal.uid).lastLiveUpdatedTime);
    }

    @Test
    public void onlyFavouritesAreMarkedAgainAfterTheReload() throws Exception {
        Channel favourite = new Channel();
        favourite.portalId = portal.uid;
        favourite.name = "World News";
        favourite.favourite = true;
        Channel plain = new Channel();
        plain.portalId = portal.uid;
        plain.name = "City News";
        db.database.getLiveTvDao().insertAll(Arrays.asList(favourite, plain));
        // The favourite names are read while the old rows still exist, because the reload below
        // deletes them with their flags.
        activity.favouriteChannelIds = CommonMethods.loadNamesByType(activity, portal, "live");
        activity.fetchDataListener.onResult(get(CommonMethods.buildApiUrl(portal, "get_live_streams", null, null)));

        // proceedToNextScreen marks the reloaded channels whose names were saved, before it stops
        // at the signature check.
        activity.proceedToNextScreen();

        for (Channel channel : db.database.getLiveTvDao().getByPortal(portal.uid, false)) {
            // The channel name is the failure message; favourite must be true for "World News" and
            // false for all others.
            assertEquals(channel.name, "World News".equals(channel.name), channel.favourite);
        }
    }

    @Test
    public void guideGapsAreFilled() throws Exception {
        // Two programmes on one channel, 10:00–11:00 and 11:30–12:00 UTC, with a 30-minute gap
        // between them.
        String xml = "<tv>"
                + "<programme start=\"20240101100000 +0000\" stop=\"20240101110000 +0000\" channel=\"news.one\"><title>A</title><desc>first</desc></programme>"
                + "<programme start=\"20240101113000 +0000\" stop=\"20240101120000 +0000\" channel=\"news.one\"><title>B</title></programme>"
                + "</tv>";

        PlaylistLoadActivity.parseEpgXml(activity, new StringReader(xml));
        idle();

        List<EpgProgramme> rows = epgRows();
        // Three rows: A, a filler for the gap, then B.
        assertEquals(3, rows.size());
        assertEquals("A", rows.get(0).title);
        assertEquals("first", rows.get(0).description);
        assertEquals("No Programme Found.", rows.get(1).title);
        // The filler starts where A ends and covers 11:00–11:30, i.e. 30 * 60000 ms.
        assertEquals(rows.get(0).end, rows.get(1).start);
        assertEquals(30 * MINUTE, rows.get(1).end - rows.get(1).start);
        assertEquals("B", rows.get(2).title);
        assertTrue(EpgState.processed);
        assertEquals(activity.getString(com.jaldevan.android.vlcplayer.R.string.epg_list_is_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrBrokenGuideSavesNothingAndGoesOn() throws Exception {
        // Empty input still marks the guide as processed, so the load goes on.
        PlaylistLoadActivity.parseEpgXml(activity, new StringReader(""));
        idle();
        assertTrue(EpgState.processed);
        // Reset between the two parses, so the next assertion is about the broken XML alone.
        EpgState.processed = false;
        // A document cut off inside an attribute is treated like the empty one: flag set, no rows.
        PlaylistLoadActivity.parseEpgXml(activity, new StringReader("<tv><programme start=\"2024"));
        idle();
        assertTrue(EpgState.processed);
        assertTrue(epgRows().isEmpty());
        assertEquals(activity.getString(com.jaldevan.android.vlcplayer.R.string.epg_list_is_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideDownloadRetriesOnceAsPostOn401() throws Exception {
        // The panel answers the first request to this path with 401, and later ones normally.
        panel.respondOnce("/xmltv.php", 401);
        activity.downloadEpg(panel.baseUrl() + "/xmltv.php?username=demo&password=demo123", 11011);
        idle();
        // The flag shows the second attempt was made after the 401.
        assertTrue(activity.epgSecondTried);
        assertTrue(EpgState.processed);
        boolean found = false;
        for (EpgProgramme programme : epgRows()) {
            // This title is in the panel's guide, so finding it proves the POST retry delivered
            // and saved the guide.
            found |= "Morning News".equals(programme.title);
        }
        assertTrue(found);
    }

    @Test
    public void aSecond401EndsTheGuideDownloadAndGoesOn() {
        // wrong password: the GET and its one POST retry are both refused
        portal.password = "wrong";
        activity.downloadEpg(panel.baseUrl() + "/xmltv.php?username=demo&password=wrong", 11011);
        idle();
        // The retry was made, and its refusal ends the guide step without rows.
        assertTrue(activity.epgSecondTried);
        assertTrue(EpgState.processed);
        assertTrue(epgRows().isEmpty());
        // -1 is what proceedToNextScreen leaves on the portal it passes on, so the load went on
        // despite both refusals.
        assertEquals(-1, activity.portalInfo.lastVodUpdatedTime);
    }

    @Test
    public void aFailedGuideDownloadGoesOnToTheNextScreen() {
        // nothing listens on port 1: the call fails
        activity.downloadEpg("http://127.0.0.1:1/xmltv.php?username=demo&password=demo123", 11011);
        idle();
        // Even a call that cannot connect sets the processed flag.
        assertTrue(EpgState.processed);
        // proceedToNextScreen ran: the portal passed on is marked as never updated
        assertEquals(-1, activity.portalInfo.lastVodUpdatedTime);
    }

    @Test
    public void theGuideGoesToTheServiceOrIsFetchedHereAfterTheNativeCheck() {
        // With default settings the guide is handed to EpgDownloadService instead of being fetched
        // here.
        PlaylistLoadActivity.startEpgDownload(activity);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(EpgDownloadService.class.getName(), started.getComponent().getClassName());
        // The service is built with the very intent the activity started, so it reads the same
        // extras.
        EpgDownloadService service = Robolectric.buildService(EpgDownloadService.class, started).create().get();
        // onHandleIntent reads the portal, then q(BuildFlavor.typeKey) is native
        assertThrows(UnsatisfiedLinkError.class, () -> service.onHandleIntent(started));
        // The portal was read from the intent before the native call threw.
        assertEquals(portal.uid, service.portalInfo.uid);

        // commit() writes at once; false for this key selects fetching in the foreground.
        AppSettings.getInstance().getPreferences().preferences.edit().putBoolean("key_epg_fetch_by", false).commit();
        // in the foreground the Xtream test is the native q(BuildFlavor.xtreamType)
        assertThrows(UnsatisfiedLinkError.class, () -> PlaylistLoadActivity.startEpgDownload(activity));
    }

    @Test
    public void zappingTipNoIsRememberedAndClosingItGoesOn() {
        // A finished fetch shows the zapping tip dialog.
        activity.fetchDataListener.onSuccess();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing cancel is the "No" answer to the tip.
        dialog.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Closing the tip completes the fetch.
        assertTrue(activity.fetchCompleted);
        assertTrue(AppSettings.getInstance().getPreferences().preferences.getBoolean("zapping_btns_dd", false));
        // VodUpdater marks the portal's movies as never updated
        assertEquals(-1, db.database.getPortalInfoDao().getById(portal.uid).lastVodUpdatedTime);
    }

    @Test
    public void backCancelsTheRunningTasksAndGoesToThePortalList() {
        // The executor drops the command, so the task stays running and never finishes, leaving a
        // live task for Back to cancel.
        AsyncTask<Void, Void, Void> running = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.executeOnExecutor(command -> { });
        // Placed in one of the activity's task slots, where Back looks for tasks to cancel.
        activity.asyncTasks[3] = running;
        activity.iv_back.performClick();
        assertTrue(running.isCancelled());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Back opens the portal list and finishes this screen.
        assertEquals(PortalListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowVlcMediaPlayer.class)
    public void aPlaylistReplacesThePortalsChannelsAndGoesOn() throws Exception {
        // onCreate's M3U branch (behind the native T()) downloads the portal's playlist URL
        Channel old = new Channel();
        old.portalId = portal.uid;
        old.name = "Old Channel";
        db.database.getLiveTvDao().insertAll(Collections.singletonList(old));
        // A playlist portal; its domainUrl is the panel's m3u_plus download of the same account.
        portal.type = "playlist";
        portal.domainUrl = panel.baseUrl() + "/get.php?username=demo&password=demo123&type=m3u_plus&output=ts";
        // Runs the M3U task directly with the portal's URL; idle() then delivers its posted
        // result.
        activity.new M3uDownloadTask().execute(new String[]{portal.domainUrl});
        idle();

        List<Channel> rows = db.database.getLiveTvDao().getByPortal(portal.uid, false);
        // The playlist lists the same channels as the live-streams API, so the row count matches
        // that JSON array, and the old channel is gone.
        assertEquals(new JSONArray(get(panel.baseUrl() + "/player_api.php?username=demo&password=demo123&action=get_live_streams")).length(), rows.size());
        Channel news = db.database.getLiveTvDao().getByName(portal.uid, "World News", "News");
        // The guide channel id comes from the playlist entry and links the channel to programmes
        // on "news.one".
        assertEquals("news.one", news.epgChannelId);
        // The playlist entry's stream address is stored as directSource.
        assertEquals(panel.baseUrl() + "/live/demo/demo123/101.ts", news.directSource);
        assertTrue(db.database.getPortalInfoDao().getById(portal.uid).lastLiveUpdatedTime > 0);
        // on as the Xtream path: the zapping tip, whose closing goes to the next screen
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the live player plays a playlist channel from its own address
        LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class,
                new Intent().putExtra("portalInfoModel", portal)).setup().get();
        // Waits until the live player has picked a channel to play.
        Await.until(() -> player.selectedChannel != null, "the first channel");
        // For a playlist portal the played URL is the channel's stored directSource.
        assertEquals(player.selectedChannel.channel.directSource, player.playingUrl);
        assertTrue(player.playingUrl.startsWith(panel.baseUrl() + "/live/demo/demo123/"));
    }
}
