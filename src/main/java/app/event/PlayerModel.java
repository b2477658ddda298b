/*
 * Carries one playable item between screens as a Parcelable. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, so a new field goes in at the same place
 * in both methods.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/** What PlaybackActivity plays: extra "player_model". */
public class PlayerModel implements Parcelable {
    public String url;
    /** The title shown over the player. */
    public String name;
    public boolean liveContent;
    /** Series episodes: series id, season and episode number; movies: movieId. */
    public String seriesId;
    public String season;
    public String episodeNumber;
    public String movieId;
    /** The portal's uid. */
    public long sourceId;

    public PlayerModel() {
    }

    protected PlayerModel(Parcel in) {
        url = in.readString();
        name = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false. Any nonzero byte reads back as
        // true.
        liveContent = in.readByte() != 0;
        seriesId = in.readString();
        season = in.readString();
        episodeNumber = in.readString();
        movieId = in.readString();
        sourceId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeByte((byte) (liveContent ? 1 : 0));
        dest.writeString(seriesId);
        dest.writeString(season);
        dest.writeString(episodeNumber);
        dest.writeString(movieId);
        dest.writeLong(sourceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the public static field Android uses to rebuild a PlayerModel from a Parcel, for
     * example from an Intent extra.
     */
    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel in) {
            return new PlayerModel(in);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
