package app;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrevan.player.rebrands.portal.VideoPlayerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.jaldevan.android.vlcplayer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Turns a YouTube watch URL into a direct stream URL, then hands it to VideoPlayerActivity's
 * MediaPlayer (setDataSource + prepareAsync). Without a playable stream the activity shows
 * youtubeUrlNotProper and finishes.
 */
public class YoutubeUrlTask extends AsyncTask<String, Void, String> {

    public final VideoPlayerActivity activity;
    public final Context context;
    /** When true, WebM streams are accepted besides MP4. */
    public boolean enabled;

    public YoutubeUrlTask(VideoPlayerActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return streamFromWatchPage(download(urls[0]), enabled);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String streamUrl) {
        if (activity.isFinishing() || activity.mediaPlayer == null) {
            return;
        }
        if (streamUrl != null) {
            try {
                activity.youtubeUrl = streamUrl;
                activity.mediaPlayer.setDataSource(context, Uri.parse(streamUrl));
                activity.mediaPlayer.prepareAsync();
                return;
            } catch (IOException | IllegalStateException | IllegalArgumentException ignored) {
            }
        }
        Toast.makeText(context, context.getString(R.string.youtubeUrlNotProper), Toast.LENGTH_LONG).show();
        activity.finish();
    }

    static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        connection.setRequestProperty("Accept-Language", "en");
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads ytInitialPlayerResponse from a watch page and picks the highest muxed (audio and
     * video) format that carries a plain URL; ciphered formats are skipped.
     */
    static String streamFromWatchPage(String page, boolean includeWebM) {
        int start = page.indexOf("ytInitialPlayerResponse");
        start = start < 0 ? -1 : page.indexOf('{', start);
        if (start < 0) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(page.substring(start)));
        reader.setLenient(true);
        JsonObject response = JsonParser.parseReader(reader).getAsJsonObject();
        if (!response.has("streamingData")) {
            return null;
        }
        JsonObject streamingData = response.getAsJsonObject("streamingData");
        if (!streamingData.has("formats")) {
            return null;
        }
        JsonArray formats = streamingData.getAsJsonArray("formats");
        String best = null;
        int bestHeight = -1;
        for (JsonElement element : formats) {
            JsonObject format = element.getAsJsonObject();
            String mime = format.has("mimeType") ? format.get("mimeType").getAsString() : "";
            boolean accepted = mime.startsWith("video/mp4") || (includeWebM && mime.startsWith("video/webm"));
            if (!accepted || !format.has("url")) {
                continue;
            }
            int height = format.has("height") ? format.get("height").getAsInt() : 0;
            if (height > bestHeight) {
                bestHeight = height;
                best = format.get("url").getAsString();
            }
        }
        return best;
    }
}
