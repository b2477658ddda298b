/*
 * Tests the movie browser's rules for cached movies and for movie rows written to the database,
 * under Robolectric. setUp builds one activity per test whose creation is expected to throw at a
 * native call. So setUp copies the portal, media type and fragment manager into the activity by
 * hand, then drives start, resume and visible itself. Movie lists are fed through the activity's
 * category and stream callbacks and read back from the database for this portal. The cache rules
 * depend on portal.lastVodUpdatedTime and the auto-refresh preference. tearDown closes and forgets
 * the database so the next test gets a fresh instance.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;
import com.evrevan.player.rebrands.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.DetailFragment;
import app.MediaInfoDialog;
import app.P2pMovieFragment;
import app.event.AppDatabase;
import app.event.ExternalPlayer;
import app.event.FilterListener;
import app.event.MovieItem;
import app.event.OptionsAdapter;
import app.event.PortalInfo;
import app.event.PreferencesEditor;
import host.Host;

/**
 * VodBrowserActivity's rules on data put in the database. Its onCreate stops at the native s()
 * (no library here), so the screen's fields are set as onCreate would and its methods are driven
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class VodBrowserRulesTest {
    private AppDatabase db;
    /**
     * Account row made by LiveRows.account with a local address on port 1 and no stub server
     * started in this class, so these tests work from stored rows and direct callbacks; its uid
     * keys every database read and write here.
     */
    private PortalInfo portal;
    private VodBrowserActivity browser;
    private ActivityController<VodBrowserActivity> controller;

    @Before
    public void setUp() {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        portal = LiveRows.account(db, "http://127.0.0.1:1");
        // The intent carries the portal and the "movie" type as extras, the same values that are
        // assigned to the activity's fields directly below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodBrowserActivity.class)
                .putExtra("portalInfoModel", portal).putExtra("media_type", "movie");
        controller = Robolectric.buildActivity(VodBrowserActivity.class, intent);
        // Guards the setup: if create() ever finished without reaching a native call, the hand-set
        // fields below would no longer stand in for onCreate, so the test fails here instead.
        assertTrue(VodScreensTest.stopsAtNative(controller));
        browser = controller.get();
        browser.portalInfo = portal;
        browser.mediaType = "movie";
        // Assigned before start() so the rest of the lifecycle and the methods driven below see
        // the state a completed onCreate would leave.
        browser.fragmentManager = browser.getSupportFragmentManager();
        // create() already ran, and threw, inside stopsAtNative, so the lifecycle carries on from
        // start.
        controller.start().resume().visible();
    }

    @After
    public void tearDown() {
        // Robolectric keeps statics between tests, so the database singleton is closed and cleared
        // here; otherwise the next test's getInstance would reuse this test's rows.
        Host.closeDatabase();
    }

    /**
     * commit() writes the preference synchronously, so the next loadMovies call reads the new
     * value at once.
     */
    private static void autoRefresh(boolean on) {
        PreferencesEditor editor = AppSettings.getInstance().getPreferences();
        editor.editor.putBoolean(PreferencesEditor.KEY_AUTO_REFRESH, on).commit();
    }

    /**
     * Within 12 hours, or later with auto refresh off, the stored movies are shown with no
     * download; a movie opens its details.
     */
    @Test
    public void cache_freshOrNoAutoRefresh_showsStoredMovies() {
        // One stored movie under this portal is enough for the cached path to show a non-empty
        // list.
        db.insertVodStreams(new ArrayList<>(Arrays.asList(VodScreensTest.movie("501", "Fast Road"))), portal.uid);
        // 11 hours ago is inside the 12-hour window, so the stored movies are used whatever the
        // auto-refresh setting is.
        portal.lastVodUpdatedTime = System.currentTimeMillis() - 11 * 3600 * 1000L;
        browser.loadMovies();
        assertTrue(browser.currentFragment instanceof P2pMovieFragment);
        // An empty first task slot is how the test checks that no download task was started.
        assertNull(browser.tasks[0]);
        P2pMovieFragment fragment = (P2pMovieFragment) browser.currentFragment;
        // items is filled asynchronously, so the test waits for it rather than reading it at once.
        Await.until(() -> fragment.items != null, "stored movies");
        assertEquals("Fast Road", fragment.items.get(0).name);

        // A movie tile opens the details dialog with the browser's portal.
        Await.until(() -> fragment.itemGrid.findViewHolderForAdapterPosition(0) != null, "movie tile");
        // The view holder exists only after the grid has laid out, hence the wait above; clicking
        // its item view acts as a tap on the tile.
        fragment.itemGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog, its DetailFragment and that fragment's title view appear in stages, so each
        // one is checked for null before the text is read.
        Await.until(() -> browser.detailDialog != null
                && ((MediaInfoDialog) browser.detailDialog).detailFragment != null
                && ((MediaInfoDialog) browser.detailDialog).detailFragment.title != null, "details dialog");
        DetailFragment details = ((MediaInfoDialog) browser.detailDialog).detailFragment;
        assertEquals("Fast Road", details.title.getText().toString());
        assertEquals(portal.uid, details.portalInfo.uid);

        // Clearing currentFragment shows that the second loadMovies call sets a new fragment
        // rather than leaving the first one in place.
        browser.currentFragment = null;
        autoRefresh(false);
        // 13 hours ago is past the 12-hour window; with auto refresh off, the stored movies are
        // still shown and no task is started.
        portal.lastVodUpdatedTime = System.currentTimeMillis() - 13 * 3600 * 1000L;
        browser.loadMovies();
        assertTrue(browser.currentFragment instanceof P2pMovieFragment);
        assertNull(browser.tasks[0]);
    }

    /** After 12 hours with auto refresh on, the download path is taken: it needs the native S(). */
    @Test
    public void cache_staleWithAutoRefresh_goesToDownload() {
        autoRefresh(true);
        // A stale cache with auto refresh on makes loadMovies leave the cached path and reach the
        // native S() check.
        portal.lastVodUpdatedTime = System.currentTimeMillis() - 13 * 3600 * 1000L;
        try {
            browser.loadMovies();
            // Reaching fail means loadMovies returned without any native call, so the download
            // decision never ran.
            fail("S(BuildFlavor.typeCode) decides whether this portal type downloads; it is native");
        } catch (UnsatisfiedLinkError expected) {
            // The message must name VodBrowserActivity.S, so a different missing native method
            // does not let the test pass.
            assertTrue(expected.getMessage(), expected.getMessage().contains("VodBrowserActivity.S"));
        }
        // The throw happens before any fragment is set, so the screen is left empty.
        assertNull(browser.currentFragment);
    }

    /**
     * Calls the same callbacks that network responses would reach, categories before streams,
     * because stream rows take their category name and order from the categories; then it reads
     * back this portal's movies.
     */
    private List<MovieItem> parse(String categories, String streams) {
        browser.vodCategoriesCallback.onResponse(categories);
        browser.vodStreamsCallback.onResponse(streams);
        return db.getMovies(portal.uid, false);
    }

    /**
     * Linear search by name; a missing movie fails with its name as the message.
     */
    private static MovieItem byName(List<MovieItem> movies, String name) {
        for (MovieItem movie : movies) if (name.equals(movie.name)) return movie;
        throw new AssertionError(name);
    }

    /** "added" within 28 days marks a movie new; older or "null" does not (and does not fail). */
    @Test
    public void recentlyAdded_flag() {
        // "added" values are written in seconds: now - 86400 is one day ago, and now - 40 * 86400
        // is forty days ago, past the 28-day window.
        long now = System.currentTimeMillis() / 1000;
        // The added times are sent as JSON strings, and the third is the literal text "null",
        // which must be stored without an exception.
        List<MovieItem> movies = parse("[]", "[{\"name\":\"Recent\",\"stream_id\":1,\"added\":\"" + (now - 86400) + "\"},"
                + "{\"name\":\"Old\",\"stream_id\":2,\"added\":\"" + (now - 40L * 86400) + "\"},"
                + "{\"name\":\"NullText\",\"stream_id\":3,\"added\":\"null\"}]");
        // All three rows are stored, so the "null" text neither dropped nor broke the third movie.
        assertEquals(3, movies.size());
        assertTrue(byName(movies, "Recent").isNew);
        assertFalse(byName(movies, "Old").isNew);
        assertFalse(byName(movies, "NullText").isNew);
    }

    /** Categories keep the panel's order; unknown or non-text ids go to "Uncategorised" last. */
    @Test
    public void categoryGrouping() {
        // Z's id "99" matches no category, B's id 11 is a JSON number rather than text, N's id is
        // JSON null, and A uses the text id "10".
        List<MovieItem> movies = parse(
                "[{\"category_id\":\"10\",\"category_name\":\"Action_Hero\"},{\"category_id\":\"11\",\"category_name\":\"Comedy\"}]",
                "[{\"name\":\"Z\",\"num\":1,\"stream_id\":1,\"category_id\":\"99\"},"
                        + "{\"name\":\"B\",\"num\":2,\"stream_id\":2,\"category_id\":11},"
                        + "{\"name\":\"A\",\"num\":3,\"stream_id\":3,\"category_id\":\"10\"},"
                        + "{\"name\":\"N\",\"num\":4,\"stream_id\":4,\"category_id\":null}]");
        assertEquals("Action_Hero", byName(movies, "A").categoryName);
        // categoryOrder is the category's index in the panel's list: Action_Hero comes first and
        // gets 0, Comedy second and gets 1.
        assertEquals(0, byName(movies, "A").categoryOrder);
        // B's numeric id still resolves to Comedy at index 1.
        assertEquals("Comedy", byName(movies, "B").categoryName);
        assertEquals(1, byName(movies, "B").categoryOrder);
        assertEquals("Uncategorised", byName(movies, "Z").categoryName);
        // A null id gets order 1000, above both category indexes here, so it sorts after them.
        assertEquals(1000, byName(movies, "N").categoryOrder);

        List<MovieItem> sorted = new ArrayList<>(movies);
        // Sort mode 0 puts A (order 0) then B (order 1) first; Z and N fall at the end, and their
        // order against each other is not checked.
        FilterListener.sortMovies(sorted, 0);
        assertEquals("A", sorted.get(0).name);
        assertEquals("B", sorted.get(1).name);
        assertEquals(1000, sorted.get(3).categoryOrder);
    }

    /** "Play with" on the details screen: the built-in player, the stored players, Cancel; a stored player gets the movie. */
    @Test
    public void externalPlayerChoice() {
        // A stored external player row; the Play-with menu is expected to list it between the
        // built-in entry and Cancel.
        ExternalPlayer vlc = new ExternalPlayer();
        vlc.name = "VLC";
        vlc.packageName = "org.videolan.vlc";
        db.database.getExternalPlayerDao().insert(vlc);
        DetailFragment details = new DetailFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putParcelable("vodModel", VodScreensTest.movie("501", "Fast Road"));
        args.putParcelable("portalInfoModel", portal);
        // The movie and portal reach the fragment as arguments; commitNow adds it synchronously,
        // so playWithButton exists when it is clicked below.
        details.setArguments(args);
        browser.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();

        // Opens a popup whose options sit in a RecyclerView; waiting for position 2 means all
        // three rows are bound.
        details.playWithButton.performClick();
        RecyclerView rows = details.popup.getContentView().findViewById(R.id.recycler_popup);
        Await.until(() -> rows.findViewHolderForAdapterPosition(2) != null, "the players");
        assertEquals(Arrays.asList("Built-in player", "VLC", "Cancel"), ((OptionsAdapter) rows.getAdapter()).options);
        // Position 1 is the stored player; choosing it closes the popup and starts a view intent
        // aimed at that player's package.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(details.popup.isShowing());
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("org.videolan.vlc", started.getPackage());
        // The URL joins the portal address, /movie/, two account path segments, the stream id 501
        // and the mp4 extension that VodScreensTest.movie sets.
        assertEquals("http://127.0.0.1:1/movie/demo/demo123/501.mp4", started.getDataString());
    }
}
