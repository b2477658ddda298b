package app.event;

import java.util.List;

/** Reads and writes table PortalInfoModel. */
public interface PortalInfoDao {
    /** Inserts the portal (a uid of 0 gets a new one) and returns its uid. */
    long insert(PortalInfo portal);

    /**
     * null when no row has this uid.
     */
    PortalInfo getById(long uid);

    /**
     * Ordered by uid, ascending.
     */
    List<PortalInfo> getAll();

    /** The uid of the portal with this name and server address, or 0 when there is none. */
    long getPortalId(String connectionName, String domainUrl);

    int setLoggedIn(long uid, boolean loggedIn);

    int setLastLiveUpdatedTime(long uid, long time);

    int setLastVodUpdatedTime(long uid, long time);

    int setLastSeriesUpdatedTime(long uid, long time);

    int setLastPlayedChannelName(long uid, String channelName);
}
