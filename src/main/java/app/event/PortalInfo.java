/*
 * Holds every setting of one portal in memory and carries it between screens as a Parcelable. The
 * first sixteen fields match the table's columns and are filled by PortalInfoDao_Impl.read; the
 * others still cross screens inside the Parcel. The Parcel constructor must follow writeToParcel's
 * order field for field, so a new field goes in at the same place in both methods.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One portal (server account), a row of table PortalInfoModel; passed between screens under the
 * extra key "portalInfoModel". The fields after lastPlayedChannelName are not stored.
 */
public class PortalInfo implements Parcelable {
    /**
     * uid stays 0 until the portal is inserted. The insert turns a 0 into a new row id.
     */
    public long uid;
    public String connectionName;
    public String type;
    public boolean loggedIn;
    /** The server address; for a playlist portal, its M3U URL. */
    public String domainUrl;
    public String epgUrl;
    public String vodUrl;
    public String username;
    public String password;
    public String epgMode;
    public String epgOffset;
    public String groupChannelNumbering;
    public long lastLiveUpdatedTime;
    public long lastVodUpdatedTime;
    public long lastSeriesUpdatedTime;
    public String lastPlayedChannelName;

    public String note;
    public boolean isLocked;
    public String token;
    public String streamMode;
    public String recordMode;
    public String lockMode;

    public PortalInfo() {
    }

    protected PortalInfo(Parcel in) {
        uid = in.readLong();
        connectionName = in.readString();
        type = in.readString();
        // Booleans cross the Parcel as one byte each: 1 for true, 0 for false.
        loggedIn = in.readByte() != 0;
        domainUrl = in.readString();
        epgUrl = in.readString();
        vodUrl = in.readString();
        username = in.readString();
        password = in.readString();
        epgMode = in.readString();
        epgOffset = in.readString();
        groupChannelNumbering = in.readString();
        lastLiveUpdatedTime = in.readLong();
        lastVodUpdatedTime = in.readLong();
        lastSeriesUpdatedTime = in.readLong();
        lastPlayedChannelName = in.readString();
        // The fields that are not stored are read and written last, so the stored part keeps the
        // table's column order.
        note = in.readString();
        isLocked = in.readByte() != 0;
        token = in.readString();
        streamMode = in.readString();
        recordMode = in.readString();
        lockMode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. A value written out of step shifts every
        // field read after it.
        dest.writeLong(uid);
        dest.writeString(connectionName);
        dest.writeString(type);
        dest.writeByte((byte) (loggedIn ? 1 : 0));
        dest.writeString(domainUrl);
        dest.writeString(epgUrl);
        dest.writeString(vodUrl);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(epgMode);
        dest.writeString(epgOffset);
        dest.writeString(groupChannelNumbering);
        dest.writeLong(lastLiveUpdatedTime);
        dest.writeLong(lastVodUpdatedTime);
        dest.writeLong(lastSeriesUpdatedTime);
        dest.writeString(lastPlayedChannelName);
        dest.writeString(note);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeString(token);
        dest.writeString(streamMode);
        dest.writeString(recordMode);
        dest.writeString(lockMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a PortalInfo from an extra such as "portalInfoModel" through this CREATOR.
     */
    public static final Creator<PortalInfo> CREATOR = new Creator<PortalInfo>() {
        @Override
        public PortalInfo createFromParcel(Parcel in) {
            return new PortalInfo(in);
        }

        @Override
        public PortalInfo[] newArray(int size) {
            return new PortalInfo[size];
        }
    };
}
