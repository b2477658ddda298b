/*
 * Supplies AppDatabase's concrete storage. It builds an open helper whose delegate creates eleven
 * entity tables plus a bookkeeping table, and it gives an invalidation tracker those same eleven
 * table names. It also hands out eleven DAOs, each created lazily. createOpenHelper checks the
 * configuration and wraps the schema-carrying RoomOpenHelper in a FrameworkOpenHelper. Every DAO
 * getter caches its result in a volatile field under one shared lock (this instance), so each DAO
 * is built at most once per database object and then reused.
 */
package com.evrevan.player.rebrands.neutro_databases;

import android.content.Context;

import app.event.DatabaseConfiguration;
import app.event.EpgDao;
import app.event.EpgDao_Impl;
import app.event.ExternalPlayerDao;
import app.event.ExternalPlayerDao_Impl;
import app.event.FrameworkOpenHelper;
import app.event.FrameworkSQLiteDatabase;
import app.event.InvalidationTracker;
import app.event.LiveHistoryDao;
import app.event.LiveHistoryDao_Impl;
import app.event.LiveTvDao;
import app.event.LiveTvDao_Impl;
import app.event.PortalInfoDao;
import app.event.PortalInfoDao_Impl;
import app.event.ResumeAtEpisodeDao;
import app.event.ResumeAtEpisodeDao_Impl;
import app.event.ResumeAtVodDao;
import app.event.ResumeAtVodDao_Impl;
import app.event.RoomOpenHelper;
import app.event.SeriesDao;
import app.event.SeriesDao_Impl;
import app.event.SqliteOpenHelperFactory;
import app.event.SupportSqliteDatabase;
import app.event.SupportSqliteOpenHelper;
import app.event.VodDao;
import app.event.VodDao_Impl;
import app.event.VpnServerDao;
import app.event.VpnServerDao_Impl;
import app.event.XStreamUserInfoDao;

import java.util.Objects;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Cached DAOs, one per getter below. Each stays null until its getter first runs and is then
    // returned on every later call. They are volatile so that a getter's unlocked null check sees
    // a fully constructed DAO written by another thread.
    public volatile PortalInfoDao _portalInfoDao;
    public volatile EpgDao _EPGDao;
    public volatile LiveTvDao _liveTvDao;
    public volatile VodDao _vodDao;
    public volatile SeriesDao _seriesDao;
    public volatile LiveHistoryDao _liveHistoryDao;
    public volatile VpnServerDao _vpnServerDao;
    public volatile ExternalPlayerDao _externalPlayerDao;
    public volatile ResumeAtEpisodeDao _resumeAtEpisodeDao;
    public volatile ResumeAtVodDao _resumeAtVODDao;
    public volatile XStreamUserInfoDao _xStreamUserInfoDao;

    @Override
    public SupportSqliteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // createAllTables carries the schema. The first string passed after the delegate is the
        // same literal that createAllTables writes into room_master_table, so editing one without
        // the other makes them differ.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSqliteDatabase _db) {
                // Statements run on the underlying framework database
                FrameworkSQLiteDatabase database = (FrameworkSQLiteDatabase) _db;
                // This table is created before PortalInfoModel even though its foreign key
                // references that table. SQLite resolves a foreign key's parent when rows are
                // written, not at CREATE TABLE, so this order works. With SQLite foreign key
                // enforcement on, deleting a PortalInfoModel row also deletes its rows here
                // through ON DELETE CASCADE. The same cascade applies to every table below that
                // has a connection_id column.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `XStreamUserInfoModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `user_name` TEXT, `account_status` TEXT, `expiry_date` TEXT, `is_trial` TEXT, `active_connection` TEXT, `created_at` TEXT, `max_connection` TEXT, `allowed_output_formats` TEXT, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // PortalInfoModel is the parent of every connection_id foreign key in this schema.
                // Because of IF NOT EXISTS, an already existing table is left untouched, so this
                // statement never adds or changes columns in it.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `PortalInfoModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_name` TEXT, `type` TEXT, `logged_in` INTEGER NOT NULL, `domain_url` TEXT, `epg_url` TEXT, `vod_url` TEXT, `username` TEXT, `password` TEXT, `epg_mode` TEXT, `epg_offset` TEXT, `group_channel_numbering` TEXT, `last_live_updated_time` INTEGER NOT NULL, `last_vod_updated_time` INTEGER NOT NULL, `last_series_updated_time` INTEGER NOT NULL, `last_played_channel_name` TEXT)");
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `EPGModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `programme_title` TEXT, `programme_desc` TEXT, `epg_channel_id` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // LiveTVModel and the two catalogue tables after it declare parental_control,
                // favourite, hidden and default_category_index as INTEGER NOT NULL with no
                // default. Every insert must therefore supply values for those columns or SQLite
                // rejects the row.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `LiveTVModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `category_id` TEXT, `category_name` TEXT, `num` INTEGER NOT NULL, `name` TEXT, `stream_type` TEXT, `stream_id` TEXT, `stream_icon` TEXT, `epg_channel_id` TEXT, `added` TEXT, `custom_sid` TEXT, `tv_archive` TEXT, `direct_source` TEXT, `tv_archive_duration` TEXT, `parental_control` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `default_category_index` INTEGER NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `VodModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `category_id` TEXT, `category_name` TEXT, `num` INTEGER NOT NULL, `name` TEXT, `stream_type` TEXT, `stream_id` TEXT, `stream_icon` TEXT, `rating` TEXT, `rating_5based` TEXT, `added` TEXT, `custom_sid` TEXT, `container_extension` TEXT, `direct_source` TEXT, `parental_control` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `recently_added` INTEGER NOT NULL, `continue_playing` INTEGER NOT NULL, `resume_at_percentage` REAL NOT NULL, `default_category_index` INTEGER NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `SeriesModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `category_id` TEXT, `category_name` TEXT, `num` INTEGER NOT NULL, `name` TEXT, `series_id` TEXT, `stream_icon` TEXT, `plot` TEXT, `cast` TEXT, `director` TEXT, `genre` TEXT, `releaseDate` TEXT, `last_modified` TEXT, `rating` TEXT, `rating_5based` TEXT, `backdrop_image` TEXT, `youtube_trailer` TEXT, `episode_run_time` TEXT, `parental_control` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `recently_added` INTEGER NOT NULL, `continue_playing` INTEGER NOT NULL, `resume_at_episode` TEXT, `default_category_index` INTEGER NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `LiveHistory` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `stream_id` TEXT, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // VpnServer is keyed by num rather than uid and has no connection_id. Its rows are
                // not tied to any portal and are not removed when a portal row is deleted.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `VpnServer` (`num` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostName` TEXT, `ip` TEXT, `score` TEXT, `ping` TEXT, `speed` TEXT, `countryLong` TEXT, `countryShort` TEXT, `numVpnSessions` TEXT, `uptime` TEXT, `totalUsers` TEXT, `totalTraffic` TEXT, `logType` TEXT, `operator` TEXT, `message` TEXT, `configData` TEXT, `quality` INTEGER NOT NULL, `city` TEXT, `type` INTEGER NOT NULL, `regionName` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL)");
                // Like VpnServer, this table has no foreign key, so its rows outlive any portal
                // deletion.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `ExternalPlayerModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `player_name` TEXT, `player_package_name` TEXT)");
                // Both resume tables store the position as a REAL NOT NULL percentage. Through
                // their connection_id cascade, they are removed along with their portal.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `ResumeAtEpisodeModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `season_id` TEXT, `series_id` TEXT, `episode_id` TEXT, `resume_at_percentage` REAL NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS `ResumeAtVODModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_id` INTEGER NOT NULL, `vod_id` TEXT, `resume_at_percentage` REAL NOT NULL, FOREIGN KEY(`connection_id`) REFERENCES `PortalInfoModel`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // room_master_table is not in the invalidation tracker's list. INSERT OR REPLACE
                // on the fixed id keeps it at a single row however often this runs, overwriting
                // any hash stored earlier.
                database.delegate.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.delegate.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"395841cc4d0329326b92d8cc6a7882e0\")");
            }
        }, "395841cc4d0329326b92d8cc6a7882e0", "18c4885cd30696ac9f3abc3aefd51daa");
        // Only the context is checked below. The name is handed to FrameworkOpenHelper exactly as
        // configured.
        Context context = configuration.context;
        String name = configuration.name;
        // Throws before any helper is built when the configuration has no context.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // Throws NullPointerException when no open-helper factory is set. The cast throws
        // ClassCastException when the factory is some other type.
        Objects.requireNonNull((SqliteOpenHelperFactory) configuration.sqliteOpenHelperFactory);
        // The returned helper wraps _openCallback, which is how the schema statements above reach
        // the database.
        return new FrameworkOpenHelper(context, name, _openCallback);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Passes the eleven entity table names, the same set createAllTables creates apart from
        // room_master_table. A table added to the schema is only listed here if its name is also
        // added to this call.
        return new InvalidationTracker(this, "XStreamUserInfoModel", "PortalInfoModel", "EPGModel", "LiveTVModel", "VodModel", "SeriesModel", "LiveHistory", "VpnServer", "ExternalPlayerModel", "ResumeAtEpisodeModel", "ResumeAtVODModel");
    }

    // Double-checked lazy creation. The unlocked read returns a cached DAO without taking a lock.
    // On a miss, the lock on this database is taken and the field is checked again, so two threads
    // racing here still build only one PortalInfoDao_Impl. Every getter below has this shape and
    // locks on the same object, so first-time creation of different DAOs is serialized.
    @Override
    public PortalInfoDao getPortalInfoDao() {
        if (_portalInfoDao != null) {
            return _portalInfoDao;
        } else {
            synchronized(this) {
                if(_portalInfoDao == null) {
                    _portalInfoDao = new PortalInfoDao_Impl(this);
                }
                return _portalInfoDao;
            }
        }
    }

    // Same double-checked pattern, caching in _EPGDao.
    @Override
    public EpgDao getEpgDao() {
        if (_EPGDao != null) {
            return _EPGDao;
        } else {
            synchronized(this) {
                if(_EPGDao == null) {
                    _EPGDao = new EpgDao_Impl(this);
                }
                return _EPGDao;
            }
        }
    }

    // Same pattern. The inner re-check is what stops a second ResumeAtEpisodeDao_Impl from
    // replacing one another thread just stored.
    @Override
    public ResumeAtEpisodeDao getResumeAtEpisodeDao() {
        if (_resumeAtEpisodeDao != null) {
            return _resumeAtEpisodeDao;
        } else {
            synchronized(this) {
                if(_resumeAtEpisodeDao == null) {
                    _resumeAtEpisodeDao = new ResumeAtEpisodeDao_Impl(this);
                }
                return _resumeAtEpisodeDao;
            }
        }
    }

    // Same pattern, caching in _resumeAtVODDao.
    @Override
    public ResumeAtVodDao getResumeAtVodDao() {
        if (_resumeAtVODDao != null) {
            return _resumeAtVODDao;
        } else {
            synchronized(this) {
                if(_resumeAtVODDao == null) {
                    _resumeAtVODDao = new ResumeAtVodDao_Impl(this);
                }
                return _resumeAtVODDao;
            }
        }
    }

    // Same locking shape as the other getters.
    @Override
    public XStreamUserInfoDao getXStreamUserInfoDao() {
        if (_xStreamUserInfoDao != null) {
            return _xStreamUserInfoDao;
        } else {
            synchronized(this) {
                if(_xStreamUserInfoDao == null) {
                    // Unlike the other getters, this constructs XStreamUserInfoDao itself rather
                    // than an _Impl class. That type must be concrete and accept this database in
                    // its constructor.
                    _xStreamUserInfoDao = new XStreamUserInfoDao(this);
                }
                return _xStreamUserInfoDao;
            }
        }
    }

    // Same pattern for the VpnServer DAO, whose table has no portal foreign key.
    @Override
    public VpnServerDao getVpnServerDao() {
        if (_vpnServerDao != null) {
            return _vpnServerDao;
        } else {
            synchronized(this) {
                if(_vpnServerDao == null) {
                    _vpnServerDao = new VpnServerDao_Impl(this);
                }
                return _vpnServerDao;
            }
        }
    }

    // Same pattern, caching in _externalPlayerDao.
    @Override
    public ExternalPlayerDao getExternalPlayerDao() {
        if (_externalPlayerDao != null) {
            return _externalPlayerDao;
        } else {
            synchronized(this) {
                if(_externalPlayerDao == null) {
                    _externalPlayerDao = new ExternalPlayerDao_Impl(this);
                }
                return _externalPlayerDao;
            }
        }
    }

    // Same pattern, caching in _seriesDao.
    @Override
    public SeriesDao getSeriesDao() {
        if (_seriesDao != null) {
            return _seriesDao;
        } else {
            synchronized(this) {
                if(_seriesDao == null) {
                    _seriesDao = new SeriesDao_Impl(this);
                }
                return _seriesDao;
            }
        }
    }

    // Same pattern, caching in _liveTvDao.
    @Override
    public LiveTvDao getLiveTvDao() {
        if (_liveTvDao != null) {
            return _liveTvDao;
        } else {
            synchronized(this) {
                if(_liveTvDao == null) {
                    _liveTvDao = new LiveTvDao_Impl(this);
                }
                return _liveTvDao;
            }
        }
    }

    // Same pattern, caching in _vodDao.
    @Override
    public VodDao getVodDao() {
        if (_vodDao != null) {
            return _vodDao;
        } else {
            synchronized(this) {
                if(_vodDao == null) {
                    _vodDao = new VodDao_Impl(this);
                }
                return _vodDao;
            }
        }
    }

    // Last of the getters. Like the rest, it passes this database to the DAO constructor, so each
    // cached DAO is bound to the database instance that created it.
    @Override
    public LiveHistoryDao getLiveHistoryDao() {
        if (_liveHistoryDao != null) {
            return _liveHistoryDao;
        } else {
            synchronized(this) {
                if(_liveHistoryDao == null) {
                    _liveHistoryDao = new LiveHistoryDao_Impl(this);
                }
                return _liveHistoryDao;
            }
        }
    }
}
