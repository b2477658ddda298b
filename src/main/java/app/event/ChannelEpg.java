package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A live channel with its guide programmes. */
public class ChannelEpg implements MediaItem, Parcelable {
    public Channel channel;
    /**
     * Empty list for the no-argument constructor; the other constructor keeps its argument as
     * given, null included.
     */
    public List<EpgProgramme> programmes = new ArrayList<>();

    public ChannelEpg() {
    }

    public ChannelEpg(Channel channel, List<EpgProgramme> programmes) {
        this.channel = channel;
        this.programmes = programmes;
    }

    protected ChannelEpg(Parcel in) {
        // Uses Channel's class loader so the nested parcelable can be created when read back.
        channel = in.readParcelable(Channel.class.getClassLoader());
        // Read in the written order: channel first, then the programme list.
        programmes = in.createTypedArrayList(EpgProgramme.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channel, flags);
        // A null list is written as absent and is read back as null, not as an empty list.
        dest.writeTypedList(programmes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChannelEpg> CREATOR = new Creator<ChannelEpg>() {
        @Override
        public ChannelEpg createFromParcel(Parcel in) {
            return new ChannelEpg(in);
        }

        @Override
        public ChannelEpg[] newArray(int size) {
            return new ChannelEpg[size];
        }
    };
}
