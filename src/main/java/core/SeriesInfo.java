package core;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/** A series with its seasons and episodes, as a get_series_info answer gives them. */
public class SeriesInfo implements Parcelable {
    public String seriesId;
    public String title;
    public String cover;
    public String plot;
    public String genre;
    public String cast;
    public String director;
    public String releaseDate;
    public String rating;
    public ArrayList<Season> seasons = new ArrayList<>();

    public static class Season {
        public String seasonNumber;
        public String name;
        public ArrayList<Episode> episodes = new ArrayList<>();
    }

    public static class Episode {
        public String id;
        public String episodeNum;
        public String title;
        public String extension;
        public String season;
        public String plot;
        public String duration;
    }

    public SeriesInfo() {
    }

    /**
     * Reads a get_series_info answer. Seasons come from the keys of "episodes" in number order,
     * named from the "seasons" array where it lists them.
     */
    public static SeriesInfo fromJson(String json, String seriesId) throws JSONException {
        JSONObject response = new JSONObject(json);
        SeriesInfo series = new SeriesInfo();
        series.seriesId = seriesId;
        JSONObject info = response.optJSONObject("info");
        if (info != null) {
            series.title = info.optString("name", null);
            series.cover = info.optString("cover", null);
            series.plot = info.optString("plot", null);
            series.genre = info.optString("genre", null);
            series.cast = info.optString("cast", null);
            series.director = info.optString("director", null);
            series.releaseDate = info.optString("releaseDate", null);
            series.rating = info.optString("rating", null);
        }
        JSONArray seasonList = response.optJSONArray("seasons");
        JSONObject episodes = response.optJSONObject("episodes");
        if (episodes == null) return series;
        Iterator<String> keys = episodes.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Season season = new Season();
            season.seasonNumber = key;
            season.name = key;
            if (seasonList != null) {
                for (int i = 0; i < seasonList.length(); i++) {
                    JSONObject s = seasonList.optJSONObject(i);
                    if (s != null && key.equals(s.optString("season_number")) && s.has("name")) {
                        season.name = s.optString("name");
                    }
                }
            }
            JSONArray list = episodes.optJSONArray(key);
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject e = list.getJSONObject(i);
                Episode episode = new Episode();
                episode.id = e.optString("id", null);
                episode.episodeNum = e.optString("episode_num", String.valueOf(i + 1));
                episode.title = e.optString("title", null);
                episode.extension = e.optString("container_extension", null);
                episode.season = e.optString("season", key);
                JSONObject episodeInfo = e.optJSONObject("info");
                if (episodeInfo != null) {
                    episode.plot = episodeInfo.optString("plot", null);
                    episode.duration = episodeInfo.optString("duration", null);
                }
                season.episodes.add(episode);
            }
            series.seasons.add(season);
        }
        Collections.sort(series.seasons, new Comparator<Season>() {
            @Override
            public int compare(Season a, Season b) {
                return Long.compare(number(a.seasonNumber), number(b.seasonNumber));
            }
        });
        return series;
    }

    static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    protected SeriesInfo(Parcel in) {
        seriesId = in.readString();
        title = in.readString();
        cover = in.readString();
        plot = in.readString();
        genre = in.readString();
        cast = in.readString();
        director = in.readString();
        releaseDate = in.readString();
        rating = in.readString();
        int seasonCount = in.readInt();
        for (int i = 0; i < seasonCount; i++) {
            Season season = new Season();
            season.seasonNumber = in.readString();
            season.name = in.readString();
            int episodeCount = in.readInt();
            for (int j = 0; j < episodeCount; j++) {
                Episode episode = new Episode();
                episode.id = in.readString();
                episode.episodeNum = in.readString();
                episode.title = in.readString();
                episode.extension = in.readString();
                episode.season = in.readString();
                episode.plot = in.readString();
                episode.duration = in.readString();
                season.episodes.add(episode);
            }
            seasons.add(season);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seriesId);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(plot);
        dest.writeString(genre);
        dest.writeString(cast);
        dest.writeString(director);
        dest.writeString(releaseDate);
        dest.writeString(rating);
        dest.writeInt(seasons.size());
        for (Season season : seasons) {
            dest.writeString(season.seasonNumber);
            dest.writeString(season.name);
            dest.writeInt(season.episodes.size());
            for (Episode episode : season.episodes) {
                dest.writeString(episode.id);
                dest.writeString(episode.episodeNum);
                dest.writeString(episode.title);
                dest.writeString(episode.extension);
                dest.writeString(episode.season);
                dest.writeString(episode.plot);
                dest.writeString(episode.duration);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SeriesInfo> CREATOR = new Creator<SeriesInfo>() {
        @Override
        public SeriesInfo createFromParcel(Parcel in) {
            return new SeriesInfo(in);
        }

        @Override
        public SeriesInfo[] newArray(int size) {
            return new SeriesInfo[size];
        }
    };
}
