/*
 * Holds one movie's stored columns and its playback state, and carries them between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Flags travel as single bytes, and CREATOR is how Parcel rebuilds
 * single items and arrays.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/** One movie (VOD stream), a row of table VodModel. */
public class MovieItem implements MediaItem, Parcelable {
    public long uid;
    public long portalId;
    public String categoryId;
    public String categoryName;
    public long num;
    public String name;
    public String streamType;
    public String streamId;
    public String streamIcon;
    public String rating;
    public String rating5Based;
    public String added;
    public String customSid;
    public String containerExtension;
    public String directSource;
    /** Column parental_control. */
    public boolean locked;
    public boolean favourite;
    public boolean hidden;
    /** Column recently_added: added within the last 28 days. */
    public boolean isNew;
    public boolean continuePlaying;
    public double resumePercentage;
    /** Column default_category_index. */
    public int categoryOrder;

    /**
     * Leaves strings null, numbers 0 and flags false, for code that sets the fields one by one.
     */
    public MovieItem() {
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRating5Based(String rating5Based) {
        this.rating5Based = rating5Based;
    }

    /**
     * Must mirror writeToParcel field for field. Reading in another order or with another type
     * puts values into the wrong fields without any error, so a new field has to go at the same
     * position in both methods.
     */
    protected MovieItem(Parcel in) {
        uid = in.readLong();
        portalId = in.readLong();
        categoryId = in.readString();
        categoryName = in.readString();
        num = in.readLong();
        name = in.readString();
        streamType = in.readString();
        streamId = in.readString();
        streamIcon = in.readString();
        rating = in.readString();
        rating5Based = in.readString();
        added = in.readString();
        customSid = in.readString();
        containerExtension = in.readString();
        directSource = in.readString();
        // Each flag is one byte, and any nonzero byte reads as true.
        locked = in.readByte() != 0;
        favourite = in.readByte() != 0;
        hidden = in.readByte() != 0;
        isNew = in.readByte() != 0;
        continuePlaying = in.readByte() != 0;
        resumePercentage = in.readDouble();
        categoryOrder = in.readInt();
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
        dest.writeString(rating);
        dest.writeString(rating5Based);
        dest.writeString(added);
        dest.writeString(customSid);
        dest.writeString(containerExtension);
        dest.writeString(directSource);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (continuePlaying ? 1 : 0));
        // resumePercentage and categoryOrder end the parcel as a double and an int, matching
        // readDouble and readInt at the end of the constructor.
        dest.writeDouble(resumePercentage);
        dest.writeInt(categoryOrder);
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android requires a public static field named CREATOR on every Parcelable and uses it to
     * unparcel MovieItem.
     */
    public static final Creator<MovieItem> CREATOR = new Creator<MovieItem>() {
        @Override
        public MovieItem createFromParcel(Parcel in) {
            return new MovieItem(in);
        }

        @Override
        public MovieItem[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill.
            return new MovieItem[size];
        }
    };
}
