/*
 * Exercises PlaybackActivity through Robolectric's activity lifecycle. Each test steers the engine
 * by writing ShadowVlcMediaPlayer's static time, length and event fields, then reads back the
 * resume rows that the activity's progressTask writes to AppDatabase. Each test builds a
 * PlayerModel for a PanelServer movie URL and starts the activity with start() or startVlc(). It
 * then checks which player view was chosen, how saved progress is restored, how errors are retried
 * and what release does to pending work. setUp and tearDown set and undo static state (the RINT
 * flag, the shadow, the server and the database), so every test begins from the same values.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrevan.player.rebrands.AppSettings;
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
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.concurrent.FutureTask;

import app.event.AppDatabase;
import app.event.Movie;
import app.event.PlayerModel;
import host.Host;
import stubs.PanelServer;

/**
 * PlaybackActivity as the details screens start it, on streams of the stub panel; the VLC
 * engine is ShadowVlcMediaPlayer (nothing decodes video). The licence flag is set by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVlcMediaPlayer.class)
public class PlaybackActivityTest {
    private Application app;
    private AppDatabase db;
    private PanelServer server;
    /**
     * Uid of the account row that LiveRows.account creates; every PlayerModel's sourceId and every
     * resume-row lookup uses it.
     */
    private long portalId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow's counters and times are static, so without this reset a previous test's
        // playCount, time or lastSetTime would carry into this one.
        ShadowVlcMediaPlayer.reset();
        // Every test starts with the flag set; withoutTheLicenceFlagTheExoViewPlaysOnlyAtRandom is
        // the only test that clears it again.
        UtilMethodsV.RINT = true;
        server = PanelServer.start();
        db = AppDatabase.getInstance(app);
        portalId = LiveRows.account(db, server.baseUrl()).uid;
    }

    @After
    public void tearDown() {
        // The flag is static and outlives the test, so it is put back to false here; the server is
        // stopped and the database closed so the next setUp starts fresh.
        UtilMethodsV.RINT = false;
        server.stop();
        Host.closeDatabase();
    }

    private PlayerModel movie(String id, String name) {
        PlayerModel model = new PlayerModel();
        // For id "1" the URL is baseUrl + "/movie/demo/demo123/1.mp4"; movieId and sourceId are
        // the pair the resume DAO's find(portalId, id) is queried with.
        model.url = server.baseUrl() + "/movie/demo/demo123/" + id + ".mp4";
        model.name = name;
        model.movieId = id;
        model.sourceId = portalId;
        return model;
    }

    private ActivityController<PlaybackActivity> start(PlayerModel model, String mediaType) {
        Intent intent = new Intent(app, PlaybackActivity.class).putExtra("player_model", model);
        // media_type is added only when given; the tests pass null for movies and "catchup" for
        // the catch-up case.
        if (mediaType != null) {
            intent.putExtra("media_type", mediaType);
        }
        // setup() runs create, start and resume, so the returned controller holds a resumed
        // activity.
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
    }

    private PlaybackActivity startVlc(PlayerModel model) {
        PlaybackActivity activity = start(model, null).get();
        // Returns only once the VLC view reports isPrepared, so callers can fire engine events at
        // a view that has opened its stream.
        Await.until(() -> activity.vlcPlayer.isPrepared, "the VLC view to open the stream");
        return activity;
    }

    @Test
    public void playsMovieInVlcViewSavesProgressAndResumesNextTime() throws Exception {
        ActivityController<PlaybackActivity> first = start(movie("1", "Demo Movie"), null);
        PlaybackActivity activity = first.get();
        Await.until(() -> activity.vlcPlayer.isPrepared, "the VLC view to open the stream");
        // With default settings a movie gets the VLC view and no Exo view.
        assertNull(activity.exoPlayer);
        assertEquals(View.VISIBLE, activity.vlcPlayer.getVisibility());
        assertEquals("Demo Movie", activity.vlcPlayer.getMediaNameTextView().getText().toString());
        assertTrue(ShadowVlcMediaPlayer.playCount > 0);

        // 30 s into 120 s: the save stores 25 %.
        ShadowVlcMediaPlayer.time = 30000;
        ShadowVlcMediaPlayer.length = 120000;
        // Running progressTask directly makes the save happen now instead of on the timer: 30000 /
        // 120000 = 0.25, stored as 25.0 within 0.01.
        activity.progressTask.run();
        Movie saved = db.database.getResumeAtVodDao().find(portalId, "1");
        assertEquals(25.0, saved.resumePercentage, 0.01);

        // After a pause the timer still saves by itself, into the same row.
        first.pause();
        // Waiting for the shadow's playing flag to drop confirms onPause really paused the engine
        // before the resume.
        Await.until(() -> !ShadowVlcMediaPlayer.playing, "the pause");
        first.resume();
        ShadowVlcMediaPlayer.time = 60000;
        // The test never calls progressTask here, so only the activity's own timer can write 60000
        // / 120000 = 50 %, which is the only way to pass 49.
        Await.until(() -> db.database.getResumeAtVodDao().find(portalId, "1").resumePercentage > 49,
                "the timer's save after onResume");
        // Same uid: the timer updated the existing row instead of inserting a second one.
        assertEquals(saved.uid, db.database.getResumeAtVodDao().find(portalId, "1").uid);
        first.pause().stop().destroy();

        // Next time the movie starts where it stopped: 50 % of 120 s.
        ShadowVlcMediaPlayer.lastSetTime = -1;
        PlaybackActivity again = startVlc(movie("1", "Demo Movie"));
        assertEquals(50.0, again.resumePercentage, 0.01);
        // The seek waits for the Playing event. The saved 50 % of the shadow's length of 120000
        // gives 60000 ms.
        again.vlcPlayer.eventListener.onEvent(ShadowVlcMediaPlayer.event(MediaPlayer.Event.Playing));
        assertEquals(60000, ShadowVlcMediaPlayer.lastSetTime);
    }

    @Test
    public void exoSettingChoosesExoViewAndTimerReadsItOffTheMainThread() throws Exception {
        // Turns on the Exo setting before the start, so onCreate picks the Exo view.
        AppSettings.getInstance().getPreferences().setExoPlayerEnabled(true);
        ActivityController<PlaybackActivity> controller = start(movie("2", "Exo Movie"), null);
        PlaybackActivity activity = controller.get();
        assertNull(activity.vlcPlayer);
        assertEquals(View.VISIBLE, activity.exoPlayer.getVisibility());
        assertNotNull(activity.exoPlayer.player);
        Await.until(() -> "Exo Movie".contentEquals(activity.exoPlayer.getMediaNameTextView().getText()),
                "the title");

        // The stub panel's movie is ten minutes of silence; sampled here, then no main-thread work until the save.
        Await.until(() -> activity.exoPlayer.getResumeAtPercentage() > 0 && activity.exoPlayer.isPlaying(), "Exo to play");

        // FutureTask with a null result lets get() block until progressTask has finished on the
        // new thread and rethrow anything it threw there.
        FutureTask<Void> save = new FutureTask<>(activity.progressTask, null);
        new Thread(save).start();
        save.get();
        double saved = db.database.getResumeAtVodDao().find(portalId, "2").resumePercentage;
        // The bounds are open because the exact value depends on how far real playback got; the
        // message shows the value on failure.
        assertTrue(saved + " %", saved > 0 && saved < 100);
        controller.pause().stop().destroy();
        // After destroy the view's player field is null, so the Exo player was released with the
        // activity.
        assertNull(activity.exoPlayer.player);
    }

    @Test
    public void withoutTheLicenceFlagTheExoViewPlaysOnlyAtRandom() {
        // Cleared for this test only; tearDown clears it again anyway.
        UtilMethodsV.RINT = false;
        AppSettings.getInstance().getPreferences().setExoPlayerEnabled(true);
        PlaybackActivity activity = start(movie("6", "Exo Movie"), null).get();
        boolean refused = false;
        // each refusal has odds 1/2, so 40 starts all playing would be the gate missing
        for (int i = 0; i < 40 && !refused; i++) {
            // loadMedia is called again on the same activity; the loop stops at the first start
            // whose player does not play when ready. If each start is refused with odds 1/2, all
            // 40 playing has odds 2^-40.
            activity.loadMedia();
            refused = !activity.exoPlayer.player.getPlayWhenReady();
        }
        assertTrue(refused);
    }

    @Test
    public void catchupUsesItsOwnPlayerSetting() {
        PlaybackActivity catchup = start(movie("3", "Catch-up"), "catchup").get();
        // Default settings: catch-up opens the Exo view, while a movie with the same defaults
        // opens VLC in the first test.
        assertNotNull(catchup.exoPlayer);
        assertNull(catchup.vlcPlayer);

        // Exo on for movies but off for catch-up gives VLC, so catch-up follows only its own
        // setting.
        AppSettings.getInstance().getPreferences().setExoPlayerEnabled(true);
        AppSettings.getInstance().getPreferences().setCatchupExoPlayer(false);
        PlaybackActivity vlc = start(movie("3", "Catch-up"), "catchup").get();
        assertNotNull(vlc.vlcPlayer);
        assertNull(vlc.exoPlayer);
    }

    /** An error is retried five times, 3 s apart; the sixth shows the error text. */
    @Test
    public void playerErrorShowsErrorText() throws Exception {
        PlaybackActivity activity = startVlc(movie("4", "Broken"));
        View errorText = activity.vlcPlayer.findViewById(R.id.text_error);
        for (int i = 1; i <= 5; i++) {
            activity.vlcPlayer.eventListener.onEvent(ShadowVlcMediaPlayer.event(MediaPlayer.Event.EncounteredError));
            // The toast numbers the attempt, e.g. the third error shows "(3/5)", while the error
            // text stays hidden.
            assertEquals("Error! Can't Play this video (" + i + "/5)", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, errorText.getVisibility());
            // playCount is captured before the clock moves, so a grown count can only come from
            // this error's retry.
            int plays = ShadowVlcMediaPlayer.playCount;
            // Advances the paused main looper by 3 s, so the retry posted with that delay comes
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Await.until(() -> ShadowVlcMediaPlayer.playCount > plays, "the retry");
        }
        // A sixth error after five retries is not retried; it shows the error text instead.
        activity.vlcPlayer.eventListener.onEvent(ShadowVlcMediaPlayer.event(MediaPlayer.Event.EncounteredError));
        assertEquals(View.VISIBLE, errorText.getVisibility());
    }

    /** Leaving the player drops a pending retry: the released player is not prepared again. */
    @Test
    public void aRetryPendingAtReleaseIsDropped() throws Exception {
        ActivityController<PlaybackActivity> controller = start(movie("4", "Broken"), null);
        Await.until(() -> controller.get().vlcPlayer.isPrepared, "the VLC view to open the stream");
        // This error schedules a retry 3 s ahead, and the activity is then destroyed before it
        // comes due.
        controller.get().vlcPlayer.eventListener.onEvent(ShadowVlcMediaPlayer.event(MediaPlayer.Event.EncounteredError));
        controller.pause().stop().destroy();
        int plays = ShadowVlcMediaPlayer.playCount;
        // Moves the clock past the retry's delay, and Host.idle(500) gives any background work
        // time to run, so a surviving retry would have raised playCount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.idle(500);
        assertEquals(plays, ShadowVlcMediaPlayer.playCount);
    }
}
