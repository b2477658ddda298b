package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/** One live channel, a row of table LiveTVModel. */
public class Channel implements Parcelable {
    public long uid;
    public long portalId;
    public String categoryId;
    public String categoryName;
    public long num;
    public String name;
    public String streamType;
    public String streamId;
    public String streamIcon;
    public String epgChannelId;
    public String added;
    public String customSid;
    public String tvArchive;
    public String directSource;
    public String tvArchiveDuration;
    /** Column parental_control. */
    public boolean locked;
    /**
     * Stored as one byte in the parcel, like locked and hidden.
     */
    public boolean favourite;
    public boolean hidden;
    /** Column default_category_index. */
    public long categoryOrder;

    public Channel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods.
     */
    protected Channel(Parcel in) {
        uid = in.readLong();
        portalId = in.readLong();
        categoryId = in.readString();
        categoryName = in.readString();
        num = in.readLong();
        name = in.readString();
        streamType = in.readString();
        streamId = in.readString();
        streamIcon = in.readString();
        epgChannelId = in.readString();
        added = in.readString();
        customSid = in.readString();
        tvArchive = in.readString();
        directSource = in.readString();
        tvArchiveDuration = in.readString();
        // Each boolean is one byte: any non-zero byte reads as true, and writeToParcel writes 1 or
        // 0.
        locked = in.readByte() != 0;
        favourite = in.readByte() != 0;
        hidden = in.readByte() != 0;
        categoryOrder = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(portalId);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeLong(num);
        dest.writeString(name);
        dest.writeString(streamType);
        dest.writeString(streamId);
        dest.writeString(streamIcon);
        dest.writeString(epgChannelId);
        dest.writeString(added);
        dest.writeString(customSid);
        dest.writeString(tvArchive);
        dest.writeString(directSource);
        dest.writeString(tvArchiveDuration);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeLong(categoryOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field, and it must be named CREATOR.
     */
    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
