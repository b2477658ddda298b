/*
 * Holds one series row as public fields, one per SeriesModel column, filled by SeriesDao_Impl.read
 * and bound by its insertion adapter. It also travels between Android components as a Parcel.
 * writeToParcel writes every field in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR lets the framework call that constructor.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/** One series, a row of table SeriesModel. */
public class SeriesItem implements MediaItem, Parcelable {
    /**
     * Stays 0 until the row is stored; SeriesDao_Impl inserts a uid of 0 as NULL.
     */
    public long uid;
    public long portalId;
    public String categoryId;
    public String categoryName;
    public long num;
    public String name;
    public String seriesId;
    /** Column stream_icon. */
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public String lastModified;
    public String rating;
    public String rating5Based;
    /** Column backdrop_image. */
    public String backdropPath;
    public String youtubeTrailer;
    public String episodeRunTime;
    /** Column parental_control. */
    public boolean locked;
    public boolean favourite;
    public boolean hidden;
    /** Column recently_added: modified within the last 28 days. */
    public boolean isNew;
    public boolean continuePlaying;
    /** Column resume_at_episode, e.g. "S03:E07". */
    public String resumeAtEpisode;
    /** Column default_category_index. */
    public int categoryOrder;

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public SeriesItem() {
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRating5Based(String rating5Based) {
        this.rating5Based = rating5Based;
    }

    /**
     * Must read exactly the types and order that writeToParcel writes. A field added to one and
     * not the other shifts every later value; for example, one readString too few would make
     * categoryOrder come from the wrong bytes.
     */
    protected SeriesItem(Parcel in) {
        uid = in.readLong();
        portalId = in.readLong();
        categoryId = in.readString();
        categoryName = in.readString();
        num = in.readLong();
        name = in.readString();
        seriesId = in.readString();
        cover = in.readString();
        plot = in.readString();
        cast = in.readString();
        director = in.readString();
        genre = in.readString();
        releaseDate = in.readString();
        lastModified = in.readString();
        rating = in.readString();
        rating5Based = in.readString();
        backdropPath = in.readString();
        youtubeTrailer = in.readString();
        episodeRunTime = in.readString();
        // Each boolean comes back as one byte, where any non-zero value means true.
        locked = in.readByte() != 0;
        favourite = in.readByte() != 0;
        hidden = in.readByte() != 0;
        isNew = in.readByte() != 0;
        continuePlaying = in.readByte() != 0;
        resumeAtEpisode = in.readString();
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
        dest.writeString(seriesId);
        dest.writeString(cover);
        dest.writeString(plot);
        dest.writeString(cast);
        dest.writeString(director);
        dest.writeString(genre);
        dest.writeString(releaseDate);
        dest.writeString(lastModified);
        dest.writeString(rating);
        dest.writeString(rating5Based);
        dest.writeString(backdropPath);
        dest.writeString(youtubeTrailer);
        dest.writeString(episodeRunTime);
        // Booleans go out as a byte of 1 or 0, matching the readByte calls of the Parcel
        // constructor.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (continuePlaying ? 1 : 0));
        dest.writeString(resumeAtEpisode);
        dest.writeInt(categoryOrder);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR field to rebuild items, and arrays of them, from
     * a Parcel.
     */
    public static final Creator<SeriesItem> CREATOR = new Creator<SeriesItem>() {
        @Override
        public SeriesItem createFromParcel(Parcel in) {
            return new SeriesItem(in);
        }

        @Override
        public SeriesItem[] newArray(int size) {
            return new SeriesItem[size];
        }
    };
}
