/*
 * Declares the app's database as an abstract RoomDatabase subclass with eleven abstract DAO
 * accessors, one for each DAO type imported here. A concrete subclass such as AppDatabase_Impl
 * supplies the accessors and the schema.
 */
package com.evrevan.player.rebrands.neutro_databases;

import app.event.EpgDao;
import app.event.ExternalPlayerDao;
import app.event.LiveHistoryDao;
import app.event.LiveTvDao;
import app.event.PortalInfoDao;
import app.event.ResumeAtEpisodeDao;
import app.event.ResumeAtVodDao;
import app.event.RoomDatabase;
import app.event.SeriesDao;
import app.event.VodDao;
import app.event.VpnServerDao;
import app.event.XStreamUserInfoDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Static slot for one shared database object. It starts null, so any reader has to handle the
     * unset case before calling a DAO getter on it.
     */
    public static AppDatabase instance = null;

    public abstract PortalInfoDao getPortalInfoDao();

    public abstract EpgDao getEpgDao();

    public abstract SeriesDao getSeriesDao();

    public abstract LiveHistoryDao getLiveHistoryDao();

    public abstract VpnServerDao getVpnServerDao();

    public abstract VodDao getVodDao();

    public abstract ExternalPlayerDao getExternalPlayerDao();

    public abstract LiveTvDao getLiveTvDao();

    public abstract ResumeAtEpisodeDao getResumeAtEpisodeDao();

    public abstract ResumeAtVodDao getResumeAtVodDao();

    public abstract XStreamUserInfoDao getXStreamUserInfoDao();
}
