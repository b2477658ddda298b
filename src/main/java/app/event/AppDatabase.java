package app.event;

import android.content.Context;

import com.evrevan.player.rebrands.neutro_databases.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: one AppDatabase_Impl (the schema of AppDatabase_Impl.createAllTables) in
 * {@link #database}, and the reads and writes the screens use, each through the DAOs.
 */
public class AppDatabase {
    public static final String DATABASE_NAME = "neutro_database.db";
    private static AppDatabase instance;

    public final com.evrevan.player.rebrands.neutro_databases.AppDatabase database;

    /**
     * Keeps the application context when there is one, so the singleton never holds an activity.
     */
    private AppDatabase(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppDatabase_Impl impl = new AppDatabase_Impl();
        impl.init(new DatabaseConfiguration(appContext, DATABASE_NAME, new SqliteOpenHelperFactory()));
        database = impl;
        // Also publishes the instance through the static field of the neutro_databases
        // AppDatabase, for code that reaches it there.
        com.evrevan.player.rebrands.neutro_databases.AppDatabase.instance = impl;
    }

    /**
     * Synchronized so two threads cannot build two databases; only the first caller's context is
     * used.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    // ---- portals (PortalInfoModel)

    /** Marks the portal logged in (active) or not: column logged_in. */
    public void setPortalActive(long portalId, boolean active) {
        database.getPortalInfoDao().setLoggedIn(portalId, active);
    }

    /** Stamps the time the portal's live channels were last loaded. */
    public void setLastUpdate(long time, long portalId) {
        database.getPortalInfoDao().setLastLiveUpdatedTime(portalId, time);
    }

    public void setVodUpdatedAt(long time, long portalId) {
        database.getPortalInfoDao().setLastVodUpdatedTime(portalId, time);
    }

    public void setSeriesUpdatedAt(long time, long portalId) {
        database.getPortalInfoDao().setLastSeriesUpdatedTime(portalId, time);
    }

    /** The uid of the stored portal with this name and server address, or 0 when there is none. */
    public long getPortalId(String connectionName, String domainUrl) {
        return database.getPortalInfoDao().getPortalId(connectionName, domainUrl);
    }

    // ---- account (XStreamUserInfoModel)

    public void saveAccountInfo(AccountInfo info) {
        database.getXStreamUserInfoDao().insert(info);
    }

    /** Writes the account's expiry, creation date, connection limit and trial flag to the portal's rows. */
    public void updateAccountInfo(AccountInfo info, long portalId) {
        final XStreamUserInfoDao dao = database.getXStreamUserInfoDao();
        // One transaction, so the four columns are written together.
        database.runInTransaction(() -> {
            dao.updateExpiryDate(info.expDate, portalId);
            dao.updateCreatedAt(info.createdAt, portalId);
            dao.updateMaxConnection(info.maxConnections, portalId);
            dao.updateIsTrial(info.isTrial, portalId);
        });
    }

    /** The portal's latest account row, or null. */
    public AccountInfo getAccountInfo(long portalId) {
        return database.getXStreamUserInfoDao().getByPortal(portalId);
    }

    // ---- live channels (LiveTVModel) and guide (EPGModel)

    /** The portal's channels in category order; without hidden ones when visibleOnly. */
    public List<Channel> getChannels(long portalId, boolean visibleOnly) {
        return database.getLiveTvDao().getByPortal(portalId, visibleOnly);
    }

    /** The portal's channels of one category ("All": every channel), in category order, with their programmes. */
    public List<ChannelEpg> getChannelsWithEpg(long portalId, String category) {
        // Case-insensitive, so "All", "ALL" and "all" all give every channel, hidden ones included
        // (visibleOnly false).
        if ("All".equalsIgnoreCase(category)) {
            return withEpg(portalId, database.getLiveTvDao().getByPortal(portalId, false));
        }
        return getChannelsByCategory(portalId, category);
    }

    /** The portal's channels of one category, with their programmes. */
    public List<ChannelEpg> getChannelsByCategory(long portalId, String category) {
        return withEpg(portalId, database.getLiveTvDao().getByCategory(portalId, category));
    }

    /** The category of the portal's last played channel, or null when none was played. */
    public String getLastGroup(long portalId) {
        // Null both when nothing was played and when no stored channel matches the last played
        // name.
        Channel channel = lastPlayed(portalId, null);
        return channel == null ? null : channel.categoryName;
    }

    /** The portal's last played channel in this category, with its programmes, or null. */
    public ChannelEpg getLastChannel(long portalId, String group) {
        Channel channel = lastPlayed(portalId, group);
        if (channel == null) {
            return null;
        }
        List<Channel> one = new ArrayList<>();
        one.add(channel);
        // withEpg returns one entry per input channel, so index 0 exists.
        return withEpg(portalId, one).get(0);
    }

    /**
     * Records a played live channel: it becomes the last played channel of each portal that holds
     * it, and its stream goes into that portal's live history.
     */
    public void saveLastChannel(String streamId, String name) {
        // Read before the transaction. A stream held by several portals updates each of them; an
        // empty list writes nothing.
        final List<Long> portalIds = database.getLiveTvDao().getPortalIds(streamId, name);
        database.runInTransaction(() -> {
            for (long portalId : portalIds) {
                database.getPortalInfoDao().setLastPlayedChannelName(portalId, name);
                database.getLiveHistoryDao().insert(portalId, streamId);
            }
        });
    }

    public void setChannelFavourite(long portalId, String streamId, boolean favourite) {
        database.getLiveTvDao().setFavouriteByStreamId(portalId, streamId, favourite);
    }

    /** Replaces the portal's guide with these programmes, in one transaction. */
    public void insertEpg(Context context, ArrayList<EpgProgramme> programmes, PortalInfo portalInfo) {
        final long portalId = portalInfo.uid;
        final EpgDao dao = database.getEpgDao();
        database.runInTransaction(() -> {
            // Delete and insert run in one transaction, so the old guide and the new programmes
            // are never mixed.
            dao.deleteByPortal(portalId);
            // Stamps each programme with the portal's uid; the caller's list is changed in place.
            for (EpgProgramme programme : programmes) {
                programme.portalId = portalId;
            }
            dao.insertAll(programmes);
        });
    }

    // ---- movies (VodModel) and series (SeriesModel)

    /** Replaces the portal's movies with these, in one transaction. */
    public void insertVodStreams(ArrayList<MovieItem> movies, long portalId) {
        final VodDao dao = database.getVodDao();
        database.runInTransaction(() -> {
            dao.deleteByPortal(portalId);
            // Changes the caller's items in place, like insertEpg and insertSeries.
            for (MovieItem movie : movies) {
                movie.portalId = portalId;
            }
            dao.insertAll(movies);
        });
    }

    /** Replaces the portal's series with these, in one transaction. */
    public void insertSeries(ArrayList<SeriesItem> series, long portalId) {
        final SeriesDao dao = database.getSeriesDao();
        database.runInTransaction(() -> {
            dao.deleteByPortal(portalId);
            for (SeriesItem item : series) {
                item.portalId = portalId;
            }
            dao.insertAll(series);
        });
    }

    /** The portal's movies in category order; without hidden ones when visibleOnly. */
    public List<MovieItem> getMovies(long portalId, boolean visibleOnly) {
        return database.getVodDao().getByPortal(portalId, visibleOnly);
    }

    /** The portal's series in category order; without hidden ones when visibleOnly. */
    public List<SeriesItem> getItems(long portalId, boolean visibleOnly) {
        return database.getSeriesDao().getByPortal(portalId, visibleOnly);
    }

    /** The portal's favourites: channels (as ChannelEpg), movies and series. */
    public List<MediaItem> getMediaByPortal(long portalId) {
        List<MediaItem> items = new ArrayList<>();
        // Order is channels, then movies, then series. Favourite channels carry an empty programme
        // list; the guide is not read here.
        for (Channel channel : database.getLiveTvDao().getFavourites(portalId)) {
            items.add(new ChannelEpg(channel, new ArrayList<>()));
        }
        items.addAll(database.getVodDao().getFavourites(portalId));
        items.addAll(database.getSeriesDao().getFavourites(portalId));
        return items;
    }

    // ---- external players (ExternalPlayerModel)

    public List<ExternalPlayer> getExternalPlayers() {
        return database.getExternalPlayerDao().getAll();
    }

    /**
     * Null when the portal row is missing or has no last played channel name.
     */
    private Channel lastPlayed(long portalId, String group) {
        PortalInfo portal = database.getPortalInfoDao().getById(portalId);
        if (portal == null || portal.lastPlayedChannelName == null) {
            return null;
        }
        return database.getLiveTvDao().getByName(portalId, portal.lastPlayedChannelName, group);
    }

    /** Pairs each channel with its programmes that have not ended yet, by start time. */
    private List<ChannelEpg> withEpg(long portalId, List<Channel> channels) {
        Map<String, List<EpgProgramme>> byChannel = new HashMap<>();
        // One guide query for all channels, grouped by channelId, instead of one query per
        // channel.
        for (EpgProgramme programme : database.getEpgDao().getCurrent(portalId, System.currentTimeMillis())) {
            List<EpgProgramme> list = byChannel.get(programme.channelId);
            if (list == null) {
                list = new ArrayList<>();
                byChannel.put(programme.channelId, list);
            }
            list.add(programme);
        }
        List<ChannelEpg> result = new ArrayList<>(channels.size());
        for (Channel channel : channels) {
            // A channel without an epg id or without programmes gets an empty list, never null.
            List<EpgProgramme> programmes = channel.epgChannelId == null ? null : byChannel.get(channel.epgChannelId);
            // Channels sharing an epg id share one list object.
            result.add(new ChannelEpg(channel, programmes == null ? new ArrayList<>() : programmes));
        }
        return result;
    }

    /** Locks or unlocks the portal's channel with this stream id: column parental_control. */
    public void setChannelLocked(long portalId, String streamId, boolean locked) {
        // parental_control holds 1 for locked, 0 for unlocked.
        database.update("UPDATE LiveTVModel SET parental_control = ? WHERE connection_id = ? AND stream_id = ?", locked ? 1 : 0, portalId, streamId);
    }

    /** Locks or unlocks the portal's movie with this stream id: column parental_control. */
    public void setMovieLocked(long portalId, String streamId, boolean locked) {
        database.update("UPDATE VodModel SET parental_control = ? WHERE connection_id = ? AND stream_id = ?", locked ? 1 : 0, portalId, streamId);
    }

    /** Locks or unlocks the portal's series with this series id: column parental_control. */
    public void setSeriesLocked(long portalId, String seriesId, boolean locked) {
        database.update("UPDATE SeriesModel SET parental_control = ? WHERE connection_id = ? AND series_id = ?", locked ? 1 : 0, portalId, seriesId);
    }
}
