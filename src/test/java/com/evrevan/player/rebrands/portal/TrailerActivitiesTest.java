package com.evrevan.player.rebrands.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evrevan.player.rebrands.commonClasses.YoutubeTrailerEmbed;
import com.jaldevan.android.vlcplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import org.junit.After;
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

import app.YoutubeUrlTask;
import app.event.TrailerPlayerListener;
import stubs.PanelServer;

/** The two trailer screens, each started with a "youtube_id". No YouTube here: see each test. */
@RunWith(RobolectricTestRunner.class)
public class TrailerActivitiesTest {
    private Application app;
    private PanelServer server;
    private YoutubeUrlTask.Resolver realResolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = PanelServer.start();
        realResolver = YoutubeUrlTask.resolver;
    }

    @After
    public void tearDown() {
        YoutubeUrlTask.resolver = realResolver;
        server.stop();
    }

    @Test
    public void embedLoadsItsYoutubeIdWhenThePlayerIsReady() {
        Intent intent = new Intent(app, YoutubeTrailerEmbed.class).putExtra("youtube_id", "dQw4w9WgXcQ");
        YoutubeTrailerEmbed activity = Robolectric.buildActivity(YoutubeTrailerEmbed.class, intent).setup().get();
        assertEquals("dQw4w9WgXcQ", activity.youtubeId);

        // The IFrame API needs a JS engine, so the ready call is made here as the library would.
        List<Object> loaded = new ArrayList<>();
        YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YouTubePlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadVideo")) {
                        loaded.add(args[0]);
                        loaded.add(args[1]);
                    }
                    return null;
                });
        new TrailerPlayerListener(activity).onReady(player);
        assertEquals(List.of("dQw4w9WgXcQ", 0f), loaded);
    }

    @Test
    public void streamPlayerResolvesTheIdAndPlays() {
        // The watch page is not reachable here: the resolver hands back a panel stream instead.
        String stream = server.baseUrl() + "/movie/demo/demo123/1.mp4";
        List<String> asked = new ArrayList<>();
        YoutubeUrlTask.resolver = (watchUrl, includeWebM) -> {
            asked.add(watchUrl);
            return stream;
        };
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stream)),
                new ShadowMediaPlayer.MediaInfo(90000, 0));

        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("youtube_id", "abc123");
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        Await.until(() -> activity.prepared, "the trailer stream to prepare");
        assertEquals(List.of("https://www.youtube.com/watch?v=abc123"), asked);
        assertEquals(stream, activity.youtubeUrl);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void streamPlayerWithoutIdSaysSoAndCloses() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class)).setup().get();
        assertEquals(app.getString(R.string.youtubeUrlNotProper), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
