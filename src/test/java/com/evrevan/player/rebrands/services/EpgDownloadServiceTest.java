/*
 * Tests the background guide download against a stub panel. setUp starts the panel, creates the
 * service and stores a portal pointing at it. That portal is assigned to service.portalInfo by
 * hand, since onHandleIntent is not run. downloadEpg is called with the xmltv URL to cover
 * replacing old rows and retrying after a 401. parseXmltv is fed text directly for broken input
 * and for gaps. Every check reads the guide rows stored for this portal's uid.
 */
package com.evrevan.player.rebrands.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

import app.event.AppDatabase;
import app.event.EpgProgramme;
import app.event.PortalInfo;
import host.Host;
import stubs.PanelServer;

/**
 * The background guide download against the stub panel. onHandleIntent's Xtream test is the
 * native q(), so the steps after it are driven directly.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgDownloadServiceTest {
    private PanelServer panel;
    private EpgDownloadService service;
    private AppDatabase db;
    private PortalInfo portal;

    @Before
    public void setUp() throws Exception {
        panel = PanelServer.start();
        service = Robolectric.buildService(EpgDownloadService.class).create().get();
        db = AppDatabase.getInstance(service);
        portal = new PortalInfo();
        portal.connectionName = "Demo";
        portal.type = "xtream";
        portal.domainUrl = panel.baseUrl();
        portal.username = "demo";
        portal.password = "demo123";
        // The generated uid is written back, so rows() and the service work on the same portal.
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        service.portalInfo = portal;
    }

    @After
    public void tearDown() {
        panel.stop();
        Host.closeDatabase();
    }

    /**
     * Builds the guide URL from the portal's current username and password, so a changed password
     * reaches the request.
     */
    private String xmltvUrl() {
        return panel.baseUrl() + "/xmltv.php?username=" + portal.username + "&password=" + portal.password;
    }

    private List<EpgProgramme> rows() {
        return db.database.getEpgDao().getByPortal(portal.uid);
    }

    @Test
    public void downloadedGuideReplacesThePortalsRows() {
        EpgProgramme stale = new EpgProgramme();
        stale.portalId = portal.uid;
        stale.channelId = "news.one";
        stale.title = "Stale";
        db.database.getEpgDao().insertAll(Collections.singletonList(stale));

        service.downloadEpg(xmltvUrl(), 11011);

        List<EpgProgramme> rows = rows();
        assertFalse(rows.isEmpty());
        boolean found = false;
        for (EpgProgramme programme : rows) {
            // The stale row must be gone, not merely outnumbered, because a download replaces this
            // portal's rows.
            assertFalse("Stale".equals(programme.title));
            found |= "Morning News".equals(programme.title) && "Headlines of the day".equals(programme.description);
        }
        assertTrue(found);
    }

    @Test
    public void a401IsRetriedOnceWithTheCredentialsPosted() {
        // Only the first request to /xmltv.php is refused; the retry gets a normal answer, so rows
        // are saved.
        panel.respondOnce("/xmltv.php", 401);
        service.downloadEpg(xmltvUrl(), 11011);
        assertTrue(service.authRetried);
        assertFalse(rows().isEmpty());
    }

    @Test
    public void aSecondRefusalFinishesWithNothingSaved() {
        // With a wrong password the panel refuses both tries; authRetried shows that the single
        // retry happened, and nothing is stored.
        portal.password = "wrong";
        service.downloadEpg(xmltvUrl(), 11011);
        assertTrue(service.authRetried);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void brokenGuideSavesNothing() throws Exception {
        // The document ends inside a start attribute; the parse must store nothing rather than a
        // partial set of rows.
        service.parseXmltv(new StringReader("<tv><programme start=\"2024"));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void gapBetweenProgrammesGetsAPlaceholder() throws Exception {
        // On channel c, A runs from 10:00 to 11:00 and B from 12:00 to 13:00, leaving a one-hour
        // gap.
        service.parseXmltv(new StringReader("<tv>"
                + "<programme start=\"20240101100000 +0000\" stop=\"20240101110000 +0000\" channel=\"c\"><title>A</title></programme>"
                + "<programme start=\"20240101120000 +0000\" stop=\"20240101130000 +0000\" channel=\"c\"><title>B</title></programme>"
                + "</tv>"));
        List<EpgProgramme> rows = rows();
        // Three rows: A, a placeholder from 11:00 to 12:00, then B; the placeholder's edges equal
        // A's end and B's start.
        assertEquals(3, rows.size());
        assertEquals("No Programme Found.", rows.get(1).title);
        assertEquals(rows.get(0).end, rows.get(1).start);
        assertEquals(rows.get(2).start, rows.get(1).end);
    }
}
