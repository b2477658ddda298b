/*
 * Drives the movie and series screens under Robolectric against a stub panel server that is
 * started fresh for each test, with a portal account pointing at it. Screens are built from their
 * intents. The tests then wait for views filled from panel answers or database rows, tap items and
 * read the intents those taps start. Playback runs on a shadowed player engine, so progress can be
 * set and saved without native code. tearDown resets the licence flag, stops the server and drops
 * the database singleton, since all three are static and would carry into the next test.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.ShadowVlcMediaPlayer;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.DetailFragment;
import app.event.AccountInfo;
import app.event.AppDatabase;
import app.event.Channel;
import app.event.MovieItem;
import app.event.PlayerModel;
import app.event.PortalInfo;
import app.event.SeriesDetailFragment;
import app.event.SeriesItem;
import core.SeriesInfo;
import core.VodFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import host.Host;
import stubs.PanelServer;

/** The movie/series screens against the stub IPTV panel: details, search, episodes, account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVlcMediaPlayer.class)
public class VodScreensTest {
    /**
     * Started per test; its baseUrl goes into the portal, so every URL the screens build begins
     * with it.
     */
    private PanelServer server;
    private AppDatabase db;
    private PortalInfo portal;

    @Before
    public void setUp() throws Exception {
        server = PanelServer.start();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The account points at this test's server, so detail, series and playback requests are
        // answered by the stub.
        portal = LiveRows.account(db, server.baseUrl());
    }

    @After
    public void tearDown() {
        // playAndSave sets this static flag, so it is reset for every test, including those that
        // never play.
        UtilMethodsV.RINT = false;
        server.stop();
        Host.closeDatabase();
    }

    /**
     * Builds a minimal movie with just an id, a name and an extension; the mp4 extension becomes
     * the suffix of the playback URLs checked below.
     */
    static MovieItem movie(String id, String name) {
        MovieItem movie = new MovieItem();
        movie.streamId = id;
        movie.name = name;
        movie.containerExtension = "mp4";
        return movie;
    }

    static SeriesItem series(String id, String name) {
        SeriesItem item = new SeriesItem();
        item.seriesId = id;
        item.name = name;
        return item;
    }

    /**
     * Runs PlaybackActivity with the intent a screen started, on the VLC engine's shadow, and lets
     * it save progress once at 30 s of 120 s (25 %). The licence flag is set by the test.
     */
    private static void playAndSave(Intent started) {
        // Set before the player activity is built, and reset() clears any time, length or track
        // state left by an earlier test.
        UtilMethodsV.RINT = true;
        ShadowVlcMediaPlayer.reset();
        // setup() takes the player through create, start and resume with the intent the screen
        // produced.
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, started).setup();
        PlaybackActivity player = controller.get();
        // progressTask is run only after the player reports the stream prepared.
        Await.until(() -> player.vlcPlayer.isPrepared, "the stream");
        // 30000 ms of 120000 ms is 25 %, the value the episode test later reads back as
        // resumePercentage.
        ShadowVlcMediaPlayer.time = 30000;
        ShadowVlcMediaPlayer.length = 120000;
        // Running the task directly saves progress once, without waiting for any scheduled run.
        player.progressTask.run();
        // The player is taken through pause, stop and destroy so no activity outlives the test.
        controller.pause().stop().destroy();
    }

    /**
     * The details screen fills from get_vod_info; Play starts PlaybackActivity with the title and
     * URL.
     */
    @Test
    public void details_fillFromVodInfo_andPlayStartsPlayback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalDetailActivity.class)
                .putExtra("vod_model", movie("501", "Fast Road"))
                .putExtra("portalInfoModel", portal);
        // setup() runs the full lifecycle; the fragment is then found by the tag of its class
        // name.
        PortalDetailActivity activity = Robolectric.buildActivity(PortalDetailActivity.class, intent).setup().get();
        DetailFragment fragment = (DetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(DetailFragment.class.getName());
        assertNotNull(fragment);
        // The plot is filled only after get_vod_info answers, so the test waits for non-empty
        // text.
        Await.until(() -> fragment.plot.getText().length() > 0, "get_vod_info");
        assertEquals("A courier races across the country.", fragment.plot.getText().toString());
        assertTrue(fragment.genre.getText().toString().contains("Action"));

        fragment.playButton.performClick();
        // Robolectric records the started intent instead of opening the activity, so the test
        // reads it back.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        PlayerModel model = started.getParcelableExtra("player_model");
        assertEquals("Fast Road", model.name);
        // The URL is the base address, /movie/demo/demo123/, the stream id 501 and the mp4
        // extension.
        assertEquals(server.baseUrl() + "/movie/demo/demo123/501.mp4", model.url);
    }

    /** Search finds the portal's channels, movies and series by name; a movie opens its details. */
    @Test
    public void search_findsNames_andMovieOpensDetails() {
        // One channel, two movies and one series, all stored under this portal's uid.
        Channel channel = new Channel();
        channel.name = "World News";
        channel.streamId = "101";
        channel.portalId = portal.uid;
        db.database.getLiveTvDao().insertAll(Arrays.asList(channel));
        db.insertVodStreams(new ArrayList<>(Arrays.asList(movie("501", "Fast Road"), movie("502", "Night Watch"))), portal.uid);
        db.insertSeries(new ArrayList<>(Arrays.asList(series("701", "Harbour Town"))), portal.uid);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAllActivity.class)
                .putExtra("portalInfoModel", portal);
        SearchAllActivity activity = Robolectric.buildActivity(SearchAllActivity.class, intent).setup().get();
        // Each setText starts a new search, and results arrive asynchronously, so list sizes are
        // awaited.
        activity.searchInput.setText("news");
        Await.until(() -> activity.channels.size() == 1, "channel result");
        // "news" matches only the channel, so no movie is listed.
        assertEquals(0, activity.movies.size());

        // Upper-case "HARBOUR" still finds Harbour Town, so name matching ignores case.
        activity.searchInput.setText("HARBOUR");
        Await.until(() -> activity.series.size() == 1, "series result");

        // "road" matches Fast Road but not Night Watch; the wait also needs the row's view holder,
        // which the click below uses.
        activity.searchInput.setText("road");
        Await.until(() -> activity.movies.size() == 1
                && activity.movieList.findViewHolderForAdapterPosition(0) != null, "movie row");
        assertEquals("Fast Road", activity.movies.get(0).name);
        activity.movieList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalDetailActivity.class.getName(), started.getComponent().getClassName());
        // The details intent carries the chosen movie and the portal as parcelable extras.
        assertEquals("501", ((MovieItem) started.getParcelableExtra("vod_model")).streamId);
        assertEquals(portal.uid, ((PortalInfo) started.getParcelableExtra("portalInfoModel")).uid);
    }

    /**
     * Episodes: SeriesEpisodesActivity stops at the native o() in onCreate (no library here); the
     * fragment then runs in that host with the series from get_series_info. An episode plays and
     * its progress is saved for resume.
     */
    @Test
    public void episodes_listSeasonEpisodes_andPlayOne() throws Exception {
        // The series model is fetched from the stub panel with a plain HTTP call and parsed with
        // SeriesInfo.fromJson, so the screen gets what get_series_info returns.
        String json = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl()
                + "/player_api.php?username=demo&password=demo123&action=get_series_info&series_id=701").build())
                .execute().body().string();
        SeriesInfo info = SeriesInfo.fromJson(json, "701");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesEpisodesActivity.class)
                .putExtra("seriesInfoModel", info).putExtra("portalInfoModel", portal);
        ActivityController<SeriesEpisodesActivity> controller = Robolectric.buildActivity(SeriesEpisodesActivity.class, intent);
        // create() throws at the native call, so the fields onCreate would set are assigned by
        // hand and the episodes fragment is shown before the lifecycle resumes from start.
        assertTrue(stopsAtNative(controller));
        SeriesEpisodesActivity activity = controller.get();
        activity.seriesInfo = info;
        activity.portalInfo = portal;
        activity.fragmentManager = activity.getSupportFragmentManager();
        activity.showEpisodesFragment();
        controller.start().resume().visible();
        SeriesDetailFragment fragment = (SeriesDetailFragment) activity.currentFragment;

        // Seasons bind asynchronously; their count must equal the number of parsed seasons.
        Await.until(() -> fragment.seasonGrid.getAdapter() != null, "seasons");
        assertEquals(info.seasons.size(), fragment.seasonGrid.getAdapter().getItemCount());
        assertEquals("Harbour Town", fragment.titleView.getText().toString());
        // Selects the first season through the click handler's static method.
        app.event.SeasonClickHandler.showSeason(fragment, 0);
        Await.until(() -> fragment.episodeGrid.findViewHolderForAdapterPosition(0) != null, "episodes");
        assertEquals(info.seasons.get(0).episodes.size(), fragment.episodeGrid.getAdapter().getItemCount());

        // Tapping the first episode starts playback; the name Arrival and the stream 7011 come
        // from the stub's series data.
        fragment.episodeGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        PlayerModel model = started.getParcelableExtra("player_model");
        assertEquals("Arrival", model.name);
        assertEquals(server.baseUrl() + "/series/demo/demo123/7011.mp4", model.url);

        // The player saves progress under the series, season and episode of the portal.
        playAndSave(started);
        // Progress is stored under portal uid, series 701, season 1 and episode 1; 25 % is 30 s of
        // 120 s, checked within 0.01.
        assertEquals(25.0, db.database.getResumeAtEpisodeDao().find(portal.uid, "701", "1", "1").resumePercentage, 0.01);
    }

    /** Account info (ContentActivity, req_frag 1) shows the portal's account row; Back leaves. */
    @Test
    public void accountInfo_showsAccountRow() {
        // Account row for the portal: the expDate text "null" should show as the never-expires
        // string, and isTrial "Yes" as the localized yes.
        AccountInfo account = new AccountInfo();
        account.portalId = portal.uid;
        account.username = "demo";
        account.status = "Active";
        account.expDate = "null";
        account.isTrial = "Yes";
        account.activeConnections = "1";
        account.maxConnections = "2";
        account.allowedOutputFormats = "[\"m3u8\",\"ts\"]";
        db.saveAccountInfo(account);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("portalInfoModel", portal).putExtra("req_frag", 1);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        VodFragment fragment = (VodFragment) activity.currentFragment;
        Await.until(() -> fragment.rowsView.getAdapter() != null, "account rows");
        // Row indexes used: 1 status, 2 expiry, 3 trial and 7 output formats.
        assertEquals("Active", value(fragment, 1));
        assertEquals(activity.getString(R.string.never_expires), value(fragment, 2));
        assertEquals(activity.getString(R.string.yes), value(fragment, 3));
        // The JSON array of formats is shown as a comma-separated list.
        assertEquals("m3u8, ts", value(fragment, 7));

        // Back from this screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Opened on the catch-up menu alone (req_frag 3), Back closes the screen at once. */
    @Test
    public void catchupMenuAlone_backCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("portalInfoModel", portal).putExtra("req_frag", 3);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static String value(VodFragment fragment, int row) {
        // Each row is a String array; index 1 holds the shown value.
        return ((VodFragment.RowAdapter) fragment.rowsView.getAdapter()).rows.get(row)[1];
    }

    /** create() runs until the first native call, which throws without the library. */
    static boolean stopsAtNative(ActivityController<? extends Activity> controller) {
        try {
            // Only create() is run; the cause chain is walked because the lifecycle may wrap the
            // UnsatisfiedLinkError in another exception.
            controller.create();
        } catch (Throwable t) {
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                if (cause instanceof UnsatisfiedLinkError) return true;
            }
            // Any other failure is rethrown unchanged, so a real error is not taken for the
            // expected native stop.
            throw t;
        }
        // false means create() finished without a native call; callers assert true.
        return false;
    }
}
