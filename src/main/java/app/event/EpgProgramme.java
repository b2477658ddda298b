package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/** One programme of a channel's guide, a row of table EPGModel; start and end in milliseconds. */
public class EpgProgramme implements Parcelable {
    public long uid;
    public long portalId;
    public String title;
    public String description;
    /** The XMLTV channel id, matched against Channel.epgChannelId. */
    public String channelId;
    public long start;
    public long end;

    public EpgProgramme() {
    }

    protected EpgProgramme(Parcel in) {
        uid = in.readLong();
        portalId = in.readLong();
        title = in.readString();
        description = in.readString();
        channelId = in.readString();
        start = in.readLong();
        end = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(portalId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(channelId);
        dest.writeLong(start);
        dest.writeLong(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EpgProgramme> CREATOR = new Creator<EpgProgramme>() {
        @Override
        public EpgProgramme createFromParcel(Parcel in) {
            return new EpgProgramme(in);
        }

        @Override
        public EpgProgramme[] newArray(int size) {
            return new EpgProgramme[size];
        }
    };
}
