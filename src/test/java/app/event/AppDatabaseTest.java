/*
 * Robolectric tests of AppDatabase on a real SQLite file. Each test gets the singleton from the
 * application, and @After closes it through Host.closeDatabase, so the next getInstance opens the
 * file again. Helpers build portal, channel, programme and movie rows, and count runs a scalar SQL
 * query. The tests cover per-portal reads, the schema identity check, account update by portal and
 * transactional EPG replacement.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** The database layer through the facade, on real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        Host.closeDatabase();
    }

    private long portal(String name) {
        PortalInfo portal = new PortalInfo();
        portal.connectionName = name;
        portal.type = "xtream";
        portal.domainUrl = "http://127.0.0.1:8080";
        portal.username = "demo";
        portal.password = "demo123";
        // Returns the new row id, which the other tables use as the portal id.
        return db.database.getPortalInfoDao().insert(portal);
    }

    private static Channel channel(String name, String category, String epgId) {
        Channel channel = new Channel();
        channel.name = name;
        channel.streamId = name + "-id";
        channel.categoryName = category;
        channel.epgChannelId = epgId;
        return channel;
    }

    private static EpgProgramme programme(String channelId, String title, long start, long end) {
        EpgProgramme programme = new EpgProgramme();
        programme.channelId = channelId;
        programme.title = title;
        programme.start = start;
        programme.end = end;
        return programme;
    }

    private static MovieItem movie(String name) {
        MovieItem movie = new MovieItem();
        movie.name = name;
        movie.streamId = name + "-id";
        return movie;
    }

    @Test
    public void rowsAreStoredAndReadPerPortal() {
        long first = portal("First");
        long second = portal("Second");
        // Both portals share the URL, so the lookup has to tell them apart by name.
        assertEquals(second, db.getPortalId("Second", "http://127.0.0.1:8080"));

        Channel news = channel("News 1", "News", "news.1");
        news.portalId = first;
        Channel other = channel("Other", "News", "other");
        other.portalId = second;
        db.database.getLiveTvDao().insertAll(Arrays.asList(news, other));
        long now = System.currentTimeMillis();
        // Ended ran from two hours to one hour ago; Headlines runs from ten minutes before now to
        // ten minutes after.
        db.insertEpg(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                programme("news.1", "Ended", now - 7_200_000L, now - 3_600_000L),
                programme("news.1", "Headlines", now - 600_000L, now + 600_000L))), portalWithUid(first));
        db.insertVodStreams(new ArrayList<>(Arrays.asList(movie("Film A"), movie("Film B"))), first);
        db.insertVodStreams(new ArrayList<>(Arrays.asList(movie("Film C"))), second);

        // Other belongs to the second portal, so only News 1 is returned for the first.
        List<ChannelEpg> channels = db.getChannelsWithEpg(first, "All");
        assertEquals(1, channels.size());
        assertEquals("News 1", channels.get(0).channel.name);
        // Only the running programme comes back, so programmes that have already ended are
        // filtered out.
        assertEquals(1, channels.get(0).programmes.size());
        assertEquals("Headlines", channels.get(0).programmes.get(0).title);
        List<MovieItem> movies = db.getMovies(first, true);
        assertEquals(2, movies.size());
        // movie() sets no portalId, so insertVodStreams must stamp the portal passed to it.
        assertEquals(first, movies.get(0).portalId);
        assertEquals(1, db.getMovies(second, true).size());
    }

    @Test
    public void identityRowAndVersion_aWrongHashIsRefusedOnOpen() {
        // The master row must hold the expected identity hash, and the file's user_version must be
        // 8.
        assertEquals(1, count("SELECT COUNT(*) FROM room_master_table WHERE id = ? AND identity_hash = ?", 42, "395841cc4d0329326b92d8cc6a7882e0"));
        assertEquals(8, db.database.getSqliteDatabase().getVersion());
        db.database.update("UPDATE room_master_table SET identity_hash = ? WHERE id = ?", "changed", 42);
        Host.closeDatabase();
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        try {
            // Opening is lazy: getInstance succeeds, and the hash check fails only on this first
            // query, with a message naming the expected hash.
            db.getPortalId("x", "y");
            fail("opened a file whose schema hash does not match");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("395841cc4d0329326b92d8cc6a7882e0"));
        }
    }

    @Test
    public void accountIsSavedThenUpdatedByPortalUid() {
        long portalId = portal("Acc");
        AccountInfo saved = new AccountInfo();
        saved.portalId = portalId;
        saved.username = "demo";
        saved.status = "Active";
        saved.expDate = "1700000000";
        saved.isTrial = "No";
        saved.maxConnections = "1";
        db.saveAccountInfo(saved);

        AccountInfo fresh = new AccountInfo();
        fresh.expDate = "1800000000";
        fresh.createdAt = "1600000000";
        fresh.maxConnections = "2";
        fresh.isTrial = "Yes";
        // fresh has no portalId, username or status; the update is keyed by the portalId argument.
        db.updateAccountInfo(fresh, portalId);

        AccountInfo stored = db.getAccountInfo(portalId);
        assertNotNull(stored);
        // Fields that fresh left null keep their saved values, while the fields it set replace
        // them.
        assertEquals("demo", stored.username);
        assertEquals("Active", stored.status);
        assertEquals("1800000000", stored.expDate);
        assertEquals("1600000000", stored.createdAt);
        assertEquals("2", stored.maxConnections);
        assertEquals("Yes", stored.isTrial);
        // Still one row, so the update changed the saved row rather than adding a second.
        assertEquals(1, count("SELECT COUNT(*) FROM XStreamUserInfoModel"));
    }

    @Test
    public void insertEpgReplacesTheGuideOrLeavesItWhole() {
        long portalId = portal("Epg");
        PortalInfo portal = portalWithUid(portalId);
        db.insertEpg(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(programme("a", "Old 1", 1, 2), programme("a", "Old 2", 2, 3))), portal);
        db.insertEpg(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(programme("a", "New", 1, 3))), portal);
        // The second call removed both old rows for the portal before inserting its one.
        assertEquals(1, db.database.getEpgDao().getByPortal(portalId).size());

        try {
            db.insertEpg(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(programme("a", "Half", 1, 2), null)), portal);
            fail("a broken list was stored");
        } catch (NullPointerException expected) {
            // the transaction is rolled back, the delete included
        }
        // After the failure the guide is still exactly the single New row from the call before.
        List<EpgProgramme> rows = db.database.getEpgDao().getByPortal(portalId);
        assertEquals(1, rows.size());
        assertEquals("New", rows.get(0).title);
    }

    /**
     * Only uid is set; the tests rely on insertEpg needing nothing else from the portal.
     */
    private static PortalInfo portalWithUid(long uid) {
        PortalInfo portal = new PortalInfo();
        portal.uid = uid;
        return portal;
    }

    private int count(String sql, Object... args) {
        Cursor cursor = db.database.query(sql, args);
        try {
            // COUNT(*) always yields one row, so moveToFirst lands on it; the cursor is closed in
            // finally even if reading fails.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
