/*
 * Starts LivePlayerActivity for a portal whose channel rows and two guide programmes for news1 are
 * in the database. A stub panel server serves the streams, and VLC is replaced by a Robolectric
 * shadow. Channel loading, database writes and playback complete only as the main looper is run,
 * so start waits with Await until a channel is selected and the overlay's channel adapter exists,
 * and later steps poll the same way. Tests then send keys, click overlay icons, fill dialogs or
 * call menu listeners. They check the playing URL, the selected group, view visibility, toasts,
 * database rows and the activities or service started.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evrevan.player.rebrands.AppSettings;
import com.evrevan.player.rebrands.epg_views.EPGView;
import com.evrevan.player.rebrands.services.RecordingService;
import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.ShadowVlcMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.MenuAdapter;
import app.event.AppDatabase;
import app.event.AppFlags;
import app.event.CatchupFragment;
import app.event.Channel;
import app.event.ChannelCache;
import app.event.GridFragment;
import app.event.MenuActionHandler;
import app.event.PermissionRequester;
import app.event.PortalInfo;
import app.event.PortalMenuListener;
import app.event.PreferencesEditor;
import host.Host;
import stubs.PanelServer;

/**
 * The live player on a portal whose channels (News 1-3, Sports 4-5) and guide rows are in the
 * database, as the playlist load leaves them; streams and recording come from the stub panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVlcMediaPlayer.class)
public class LivePlayerActivityTest {
    private Application app;
    private AppDatabase db;
    private PanelServer server;
    private PortalInfo portal;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The shadow player, the channel cache map and the expiry timestamp are static, so they
        // are reset here to keep one test's state out of the next.
        ShadowVlcMediaPlayer.reset();
        ChannelCache.channelsByCategory = new HashMap<>();
        AppFlags.expirationTimestamp = null;
        server = PanelServer.start();
        db = AppDatabase.getInstance(app);
        // The stub server's URL is passed as the portal host, so stream URLs point at it.
        portal = LiveRows.portal(db, server.baseUrl());
        long now = System.currentTimeMillis();
        // Headlines began ten minutes ago and ends in twenty minutes, and Weather follows for
        // thirty. At start they are therefore the now and next programmes for news1.
        db.insertEpg(app, new ArrayList<>(Arrays.asList(
                LiveRows.programme("news1", "Headlines", now - 600_000L, now + 1_200_000L),
                LiveRows.programme("news1", "Weather", now + 1_200_000L, now + 3_000_000L))), portal);
    }

    @After
    public void tearDown() {
        server.stop();
        Host.closeDatabase();
    }

    private LivePlayerActivity start() {
        Intent intent = new Intent(app, LivePlayerActivity.class).putExtra("portalInfoModel", portal);
        LivePlayerActivity activity = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        // The activity is usable only once background loading has set the selected channel and
        // built the overlay's channel adapter.
        Await.until(() -> activity.selectedChannel != null && activity.overlay != null && activity.overlay.channelAdapter != null, "the first channel");
        return activity;
    }

    private static void key(LivePlayerActivity activity, int keyCode) {
        // Calls onKeyDown directly with a key-down event, without going through view dispatch.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static void awaitPlaying(LivePlayerActivity activity, String name) {
        // Zapping finishes asynchronously, so this polls until the selected channel has the given
        // name and fails after fifteen seconds.
        Await.until(() -> name.equals(activity.selectedChannel.channel.name), name);
    }

    @Test
    public void watchAChannel_firstChannelOfTheFirstGroupPlaysWithNowAndNext() {
        LivePlayerActivity activity = start();

        assertEquals("News 1", activity.selectedChannel.channel.name);
        assertEquals("News", activity.selectedGroupId);
        // The stream URL is the host, then live, user, password and stream id, ending in ".ts".
        assertEquals(server.baseUrl() + "/live/demo/demo123/news1.ts", activity.playingUrl);
        assertEquals("Headlines", activity.overlay.nowTitleText.getText().toString());
        assertEquals("Weather", activity.overlay.nextTitleText.getText().toString());
        // The three items are the channels in the News group.
        assertEquals(3, activity.overlay.channelAdapter.getItemCount());
    }

    @Test
    public void overlay_quickMenuAndChannelPanelHideAfterEightSeconds() {
        LivePlayerActivity activity = start();

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.overlay.quickMenu.getVisibility());
        // Idling 8.1 s, just past eight seconds, runs the hide timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertEquals(View.GONE, activity.overlay.quickMenu.getVisibility());

        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, activity.overlay.sidePanel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertEquals(View.GONE, activity.overlay.sidePanel.getVisibility());
    }

    @Test
    public void zapping_atTheEndsOfAGroupGoesOnByNumber() {
        LivePlayerActivity activity = start();

        // News 1 has the lowest number, so CH- does nothing. The half-second idle gives any zap
        // time to happen before the check.
        key(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        Host.idle(500);
        assertEquals("News 1", activity.selectedChannel.channel.name);

        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        awaitPlaying(activity, "News 2");
        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        awaitPlaying(activity, "News 3");
        // CH+ from News 3, the group's last channel, goes on by number to Sports 4 and switches
        // the selected group. CH- from there returns to News 3 and the News group.
        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        awaitPlaying(activity, "Sports 4");
        assertEquals("Sports", activity.selectedGroupId);
        assertEquals(server.baseUrl() + "/live/demo/demo123/sports4.ts", activity.playingUrl);

        key(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        awaitPlaying(activity, "News 3");
        assertEquals("News", activity.selectedGroupId);
    }

    /** CH+ from a number the shown group lacks goes to the group's next higher number. */
    @Test
    public void zapping_fromANumberTheGroupLacksGoesToItsNextHigherOne() {
        // Adds Music 6 in its own group, and Sports 9. With Music 6 selected while Sports is the
        // shown group, the Sports numbers are 4, 5 and 9, and the next one higher than 6 is 9.
        db.database.getLiveTvDao().insertAll(Arrays.asList(
                LiveRows.channel(portal, 6, "Music 6", "Music", 2), LiveRows.channel(portal, 9, "Sports 9", "Sports", 1)));
        LivePlayerActivity activity = start();
        activity.selectedGroupId = "Sports";
        activity.selectedChannel = db.getChannelsByCategory(portal.uid, "Music").get(0);
        activity.overlay.playNextProgram();
        awaitPlaying(activity, "Sports 9");
    }

    @Test
    public void numberEntry_zapsThreeSecondsAfterTheFirstDigit() {
        LivePlayerActivity activity = start();

        key(activity, KeyEvent.KEYCODE_5);
        assertEquals(View.VISIBLE, activity.overlay.numberPad.getVisibility());
        assertEquals("5", activity.overlay.digitsText.getText().toString());
        // At 2.9 s the entry has not fired yet. After three seconds number 5, Sports 5, plays, and
        // the pad closes with its digits cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals("News 1", activity.selectedChannel.channel.name);

        awaitPlaying(activity, "Sports 5");
        assertEquals(View.GONE, activity.overlay.numberPad.getVisibility());
        assertEquals("", activity.overlay.typedDigits);
    }

    @Test
    public void tracksAndAspect_goThroughTheVlcView() throws Exception {
        ShadowVlcMediaPlayer.audioTracks = new org.videolan.libvlc.MediaPlayer.TrackDescription[]{
                ShadowVlcMediaPlayer.track(1, "English"), ShadowVlcMediaPlayer.track(2, "French")};
        LivePlayerActivity activity = start();

        activity.overlay.audioIcon.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"English", "French"}, shadowOf(dialog).getItems());
        // Item position 1 is French, whose track id is 2, so the player is given the track id
        // rather than the list index.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(2, ShadowVlcMediaPlayer.selectedAudioTrack);

        activity.overlay.subtitlesIcon.performClick();
        // No subtitle tracks are set on the shadow, so the subtitle icon only shows this toast.
        assertEquals("Subtitle not found.", ShadowToast.getTextOfLatestToast());

        // The player is a private field of VLCPlayerActivity. It is read by reflection from
        // activity.vlcPlayer so its scale can be compared before and after the aspect click.
        java.lang.reflect.Field engine = com.jaldevan.android.vlcplayer.VLCPlayerActivity.class.getDeclaredField("mMediaPlayer");
        engine.setAccessible(true);
        org.videolan.libvlc.MediaPlayer vlc = (org.videolan.libvlc.MediaPlayer) engine.get(activity.vlcPlayer);
        org.videolan.libvlc.MediaPlayer.ScaleType before = vlc.getVideoScale();
        activity.overlay.aspectIcon.performClick();
        assertNotEquals(before, vlc.getVideoScale());
    }

    @Test
    public void favouriteAndParentalLock_aWrongPinLeavesTheChannelUnlocked() {
        // The parental password is stored before start, and the lock dialog checks input against
        // it.
        AppSettings.getInstance().getPreferences().editor.putString(PreferencesEditor.KEY_PARENTAL_PASSWORD, "1234").commit();
        LivePlayerActivity activity = start();
        Channel news1 = activity.selectedChannel.channel;

        activity.overlay.favouriteIcon.performClick();
        // The favourite flag is set asynchronously on the shown Channel object, then read back
        // from the database.
        Await.until(() -> news1.favourite, "the favourite");
        assertTrue(db.getChannelsByCategory(portal.uid, "News").get(0).channel.favourite);

        activity.overlay.lockIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("0000");
        dialog.findViewById(R.id.tv_button_yes).performClick();
        // A wrong PIN keeps the dialog open and the channel unlocked. The correct PIN locks the
        // channel, closes the dialog and stores the lock.
        Host.idle(300);
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(news1.locked);

        ((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
        dialog.findViewById(R.id.tv_button_yes).performClick();
        Await.until(() -> news1.locked, "the lock");
        assertFalse(dialog.isShowing());
        assertTrue(db.getChannelsByCategory(portal.uid, "News").get(0).channel.locked);
    }

    @Test
    public void lockedChannel_playsOnlyAfterTheParentalPin() {
        AppSettings.getInstance().getPreferences().editor.putString(PreferencesEditor.KEY_PARENTAL_PASSWORD, "1234").commit();
        // news2 is locked in the database before start, so CH+ from News 1 asks for the PIN before
        // playing it.
        db.setChannelLocked(portal.uid, "news2", true);
        LivePlayerActivity activity = start();

        key(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the PIN dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("0000");
        dialog.findViewById(R.id.tv_button_yes).performClick();
        // After the wrong PIN, News 1 is still the playing URL. Only the correct PIN switches to
        // news2.
        assertEquals(server.baseUrl() + "/live/demo/demo123/news1.ts", activity.playingUrl);

        ((EditText) dialog.findViewById(R.id.et_password)).setText("1234");
        dialog.findViewById(R.id.tv_button_yes).performClick();
        assertEquals(server.baseUrl() + "/live/demo/demo123/news2.ts", activity.playingUrl);
    }

    @Test
    @Config(qualifiers = "television")
    public void guide_onATvListsThePlayingGroupWithItsRowPreselected() {
        LivePlayerActivity activity = start();
        // Typing 5 selects Sports 5, so the guide opens on the Sports group.
        key(activity, KeyEvent.KEYCODE_5);
        awaitPlaying(activity, "Sports 5");

        activity.showPage(3);
        Host.idle(300);
        EPGView guide = (EPGView) activity.pageContainer.getChildAt(0);
        // The guide shows two rows, Sports 4 and Sports 5, and position 1 is the playing Sports 5.
        assertEquals(2, guide.gridView.getChildCount());
        assertEquals(1, guide.selectedPosition);
    }

    @Test
    public void recordDialog_startsTheServiceWhichCopiesTheStreamUntilItsStopTime() throws Exception {
        LivePlayerActivity activity = start();
        // the folder does not exist yet: the service makes it
        File folder = new File(Files.createTempDirectory("rec").toFile(), "storage/emulated/0/Movies");
        AppSettings.getInstance().getPreferences().setRecordingPath(folder.getAbsolutePath());

        // Feeding a granted storage permission result straight to the overlay opens the record
        // dialog without a system permission prompt.
        activity.overlay.onRequestPermissionsResult(PermissionRequester.REQUEST_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_file_name);
        // The default name is the channel name, an underscore, digits and ".mp4".
        assertTrue(name.getText().toString(), name.getText().toString().matches("News 1_\\d+\\.mp4"));
        name.setText("Evening news.ts");
        EditText schedule = dialog.findViewById(R.id.et_schedule);
        // A fractional duration is refused with a field error and starts no service. A whole
        // number of minutes starts RecordingService.
        schedule.setText("1.5");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertNotNull(schedule.getError());
        assertNull(shadowOf(app).peekNextStartedService());
        schedule.setText("2");
        dialog.findViewById(R.id.btn_ok).performClick();

        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(RecordingService.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("minute", -1));
        assertEquals(server.baseUrl() + "/live/demo/demo123/news1.ts", intent.getStringExtra("downloadUrl"));
        String fileName = intent.getStringExtra("recoding_file_name");
        // The extra key is spelled recoding_file_name, and it carries the typed name rather than
        // the default.
        assertEquals("Evening news.ts", fileName);

        RecordingService service = Robolectric.buildService(RecordingService.class, intent).create().get();
        long before = System.currentTimeMillis();
        // onHandleIntent runs on the test thread. Its stop time must lie two minutes (120,000 ms)
        // after a moment between the clock reads taken around the call, and the file named in the
        // intent must then hold data.
        service.onHandleIntent(intent);
        long after = System.currentTimeMillis();
        assertTrue(service.stopTimeMillis >= before + 120_000L && service.stopTimeMillis <= after + 120_000L);
        File recording = new File(folder, fileName);
        assertTrue(recording.length() > 0);
        // The stop toast is posted to the main looper, so it shows only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.recording_stopped), ShadowToast.getTextOfLatestToast());
    }

    private static void choose(MenuAdapter menu, Context context, int title) {
        // Checks that the entry exists, then calls the menu listener as a tap would: with no view,
        // the entry's text and its index in the titles.
        String text = context.getString(title);
        assertTrue(text, menu.titles.contains(text));
        menu.listener.onAction(null, text, menu.titles.indexOf(text));
    }

    private static Intent next(LivePlayerActivity activity, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void mainMenu_thisFlavorShowsGridFragmentWhoseEntriesDoWhatMenuActionHandlerSays() {
        LivePlayerActivity activity = start();
        db.setPortalActive(portal.uid, true);
        activity.showPage(6);
        Host.idle(200);
        // Page 6 shows a GridFragment whose grid adapter is a MenuAdapter.
        MenuAdapter menu = (MenuAdapter) ((GridFragment) activity.pageFragment).gridView.getAdapter();
        assertTrue(menu.listener instanceof MenuActionHandler);

        choose(menu, activity, R.string.title_movies);
        assertEquals("movie", next(activity, VodBrowserActivity.class).getStringExtra("media_type"));
        choose(menu, activity, R.string.title_series);
        assertEquals("series", next(activity, VodBrowserActivity.class).getStringExtra("media_type"));
        choose(menu, activity, R.string.title_account_info);
        assertEquals(1, next(activity, ContentActivity.class).getIntExtra("req_frag", 0));
        choose(menu, activity, R.string.settings);
        next(activity, SettingsPlayerActivity.class);
        choose(menu, activity, R.string.update_all_data);
        // update_all_data only shows the coming soon toast and leaves the activity open.
        assertEquals(activity.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        choose(menu, activity, R.string.change_portal);
        // change_portal clears the portal's loggedIn flag, starts PlaylistLoadActivity with the
        // update_data_required resource id as its action, and finishes the activity.
        assertFalse(db.database.getPortalInfoDao().getById(portal.uid).loggedIn);
        assertEquals("update_data_required", activity.getResources().getResourceEntryName(
                next(activity, PlaylistLoadActivity.class).getIntExtra("action", 0)));
        assertTrue(activity.isFinishing());
        choose(menu, activity, R.string.add_new_portal);
        next(activity, PortalListActivity.class);
        // "Live TV" inside the live player goes back to it.
        choose(menu, activity, R.string.tv_guide);
        assertEquals(LivePlayerActivity.PAGE_NONE, activity.currentPage);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second activity is started for exit because the first one is already finishing.
        LivePlayerActivity other = start();
        other.showPage(6);
        Host.idle(200);
        choose((MenuAdapter) ((GridFragment) other.pageFragment).gridView.getAdapter(), other, R.string.exit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void catchupMenu_entriesDoWhatPortalMenuListenerSays() {
        LivePlayerActivity activity = start();
        // The catchup fragment is added to the page container with commitNow, so its grid adapter
        // exists for the next line.
        CatchupFragment catchup = CatchupFragment.newInstance(portal, false);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.page_container, catchup).commitNow();
        MenuAdapter menu = (MenuAdapter) catchup.gridView.getAdapter();
        assertTrue(menu.listener instanceof PortalMenuListener);

        choose(menu, activity, R.string.movies);
        assertEquals("movie", next(activity, VodBrowserActivity.class).getStringExtra("media_type"));
        choose(menu, activity, R.string.series);
        assertEquals("series", next(activity, VodBrowserActivity.class).getStringExtra("media_type"));
        choose(menu, activity, R.string.settings);
        next(activity, SettingsPlayerActivity.class);
        // An entry the listener has no branch for starts nothing.
        choose(menu, activity, R.string.catchup);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After page 4 is shown, the live entry returns to no page without finishing the activity.
        activity.showPage(4);
        choose(menu, activity, R.string.live);
        assertEquals(LivePlayerActivity.PAGE_NONE, activity.currentPage);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void welcomeLine_showsTheAccountExpiry() {
        LivePlayerActivity activity = start();
        // The expiry is in Unix seconds. The expected text multiplies it by 1000, formats it with
        // the day month year pattern in the default locale, and puts it after the portal's
        // connection name.
        AppFlags.expirationTimestamp = "1700000000";
        CatchupFragment catchup = CatchupFragment.newInstance(portal, false);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.page_container, catchup).commitNow();
        String date = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(1_700_000_000_000L));
        assertEquals("Home | Expires on " + date, catchup.welcomeText.getText().toString());

        // "N/A" shows as Unknown, and a "%" in the connection name comes through unchanged.
        AppFlags.expirationTimestamp = "N/A";
        portal.connectionName = "Home 100%";
        CatchupFragment unknown = CatchupFragment.newInstance(portal, false);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.page_container, unknown).commitNow();
        assertEquals("Home 100% | Expires on Unknown", unknown.welcomeText.getText().toString());
    }
}
