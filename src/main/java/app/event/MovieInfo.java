/*
 * Turns the JSON text of a get_vod_info response into a MovieInfo, taking each field from its info
 * object and leaving absent keys null.
 */
package app.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The "info" object of a get_vod_info answer. */
public class MovieInfo {
    public String movieImage;
    public String backdropPath;
    public String trailer;
    public String genre;
    public String plot;
    public String cast;
    public String rating;
    public String director;
    public String releaseDate;
    public String tmdbId;
    public String durationText;
    public long durationSeconds;

    /** Reads a get_vod_info answer; null when it has no "info" object. */
    public static MovieInfo fromJson(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object.
        JSONObject response = new JSONObject(json);
        // opt gives null for a missing key, so a missing info key, or one holding a string, array
        // or JSON null, returns null here instead of throwing.
        if (!(response.opt("info") instanceof JSONObject)) return null;
        JSONObject info = response.getJSONObject("info");
        MovieInfo movieInfo = new MovieInfo();
        movieInfo.movieImage = info.optString("movie_image", null);
        Object backdrops = info.opt("backdrop_path");
        // Only the first backdrop is kept; an empty array or a value that is not an array leaves
        // backdropPath null.
        if (backdrops instanceof JSONArray && ((JSONArray) backdrops).length() > 0) {
            movieInfo.backdropPath = ((JSONArray) backdrops).get(0).toString();
        }
        movieInfo.trailer = info.optString("youtube_trailer", null);
        movieInfo.genre = info.optString("genre", null);
        movieInfo.plot = info.optString("plot", null);
        movieInfo.cast = info.optString("cast", null);
        movieInfo.rating = info.optString("rating", null);
        movieInfo.director = info.optString("director", null);
        movieInfo.releaseDate = info.optString("releasedate", null);
        movieInfo.tmdbId = info.optString("tmdb_id", null);
        // duration_secs is read twice: once as text and once as a number. optLong gives 0 when the
        // key is missing or not numeric, and Android's org.json turns the string "5400" into 5400.
        movieInfo.durationText = info.optString("duration_secs", null);
        movieInfo.durationSeconds = info.optLong("duration_secs", 0);
        return movieInfo;
    }
}
