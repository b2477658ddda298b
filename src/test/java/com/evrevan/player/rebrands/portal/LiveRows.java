/*
 * Builds fixture rows for the activity tests. account inserts an Xtream portal through the portal
 * DAO and keeps the returned id as uid. portal then stores five live channels under that uid in
 * one insertAll, with News 1-3 at categoryOrder 0 and Sports 4-5 at 1. channel and programme only
 * build single rows and store nothing, so uid must be set before channel runs, because each
 * channel copies it as its portalId.
 */
package com.evrevan.player.rebrands.portal;

import java.util.Arrays;
import java.util.Locale;

import app.event.AppDatabase;
import app.event.Channel;
import app.event.EpgProgramme;
import app.event.PortalInfo;

/** A portal's live rows as the playlist load leaves them: News 1-3 and Sports 4-5, and News 1's guide. */
final class LiveRows {
    private LiveRows() {
    }

    /** The stored Xtream portal of the stub panel's demo account, with no rows yet. */
    static PortalInfo account(AppDatabase db, String domainUrl) {
        PortalInfo portal = new PortalInfo();
        portal.connectionName = "Home";
        portal.type = "xtream";
        portal.domainUrl = domainUrl;
        portal.username = "demo";
        portal.password = "demo123";
        // The uid exists only after the insert, so it is set here before any channel copies it.
        portal.uid = db.database.getPortalInfoDao().insert(portal);
        return portal;
    }

    static PortalInfo portal(AppDatabase db, String domainUrl) {
        PortalInfo portal = account(db, domainUrl);
        db.database.getLiveTvDao().insertAll(Arrays.asList(
                channel(portal, 1, "News 1", "News", 0), channel(portal, 2, "News 2", "News", 0), channel(portal, 3, "News 3", "News", 0),
                channel(portal, 4, "Sports 4", "Sports", 1), channel(portal, 5, "Sports 5", "Sports", 1)));
        return portal;
    }

    static Channel channel(PortalInfo portal, long num, String name, String group, long order) {
        Channel channel = new Channel();
        channel.portalId = portal.uid;
        channel.num = num;
        channel.name = name;
        // The name is lower-cased with Locale.US and its spaces removed, so "News 1" becomes
        // "news1" whatever the device locale; the same text serves as the guide channel id, which
        // a programme for this channel would use as its channelId.
        channel.streamId = name.toLowerCase(Locale.US).replace(" ", "");
        channel.epgChannelId = channel.streamId;
        channel.categoryName = group;
        channel.categoryOrder = order;
        return channel;
    }

    /**
     * The times are stored as given, with no check that end comes after start.
     */
    static EpgProgramme programme(String channelId, String title, long start, long end) {
        EpgProgramme programme = new EpgProgramme();
        programme.channelId = channelId;
        programme.title = title;
        programme.start = start;
        programme.end = end;
        return programme;
    }
}
