/*
 * Starts YoutubeTrailerEmbed and VideoPlayerActivity with a youtube_id extra and checks what each
 * does with it, with no YouTube connection. The embed's ready callback is invoked by the test with
 * a java.lang.reflect.Proxy that records loadVideo's arguments. The stream player resolves the id
 * through ConfigServer's watch page and plays media info that ShadowMediaPlayer is given up front.
 * A third test starts the stream player without the extra.
 */
package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evrevan.player.rebrands.commonClasses.YoutubeTrailerEmbed;
import com.jaldevan.android.vlcplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.event.TrailerPlayerListener;
import stubs.ConfigServer;

/** The two trailer screens, each started with a "youtube_id". No YouTube here: see each test. */
@RunWith(RobolectricTestRunner.class)
public class TrailerActivitiesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stream test's watch page is served by this stub.
        ConfigServer.ensureRunning();
    }

    @Test
    public void embedLoadsItsYoutubeIdWhenThePlayerIsReady() {
        Intent intent = new Intent(app, YoutubeTrailerEmbed.class).putExtra("youtube_id", "dQw4w9WgXcQ");
        YoutubeTrailerEmbed activity = Robolectric.buildActivity(YoutubeTrailerEmbed.class, intent).setup().get();
        assertEquals("dQw4w9WgXcQ", activity.youtubeId);

        // The IFrame API needs a JS engine, so the ready call is made here as the library would.
        List<Object> loaded = new ArrayList<>();
        // Every YouTubePlayer method returns null; only loadVideo records its two arguments.
        YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadVideo")) {
                        loaded.add(args[0]);
                        loaded.add(args[1]);
                    }
                    return null;
                });
        // Calls onReady the way the library would once the player is ready.
        new TrailerPlayerListener(activity).onReady(player);
        // The id is loaded with a start time of 0f.
        assertEquals(List.of("dQw4w9WgXcQ", 0f), loaded);
    }

    @Test
    public void streamPlayerResolvesTheIdAndPlays() {
        // The watch page comes from the config stub server (stubs/youtube); Robolectric's MediaPlayer plays
        // the media info given here and fetches nothing.
        String stream = "https://rr1---sn.googlevideo.com/videoplayback?id=dQw4w9WgXcQ&itag=43";
        // Media info of 90000 ms with no preparation delay, so preparing completes without
        // fetching anything.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stream)),
                new ShadowMediaPlayer.MediaInfo(90000, 0));

        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("youtube_id", "dQw4w9WgXcQ");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // prepared turns true once the resolved stream is ready.
        Await.until(() -> activity.prepared, "the trailer stream to prepare");
        // The URL resolved from the watch page must equal the one registered above.
        assertEquals(stream, activity.youtubeUrl);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void streamPlayerWithoutIdSaysSoAndCloses() {
        // An intent with no youtube_id extra.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class)).setup().get();
        // The missing id is reported as a toast.
        assertEquals(app.getString(R.string.youtubeUrlNotProper), ShadowToast.getTextOfLatestToast());
        // The activity then finishes itself.
        assertTrue(activity.isFinishing());
    }
}
