/*
 * Starts a trailer once the embedded YouTube player reports that it is ready.
 */
package app.event;

import com.evrevan.player.rebrands.commonClasses.YoutubeTrailerEmbed;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/** Loads the trailer's YouTube id as soon as the embedded player is ready. */
public class TrailerPlayerListener extends AbstractYouTubePlayerListener {

    public final YoutubeTrailerEmbed activity;

    public TrailerPlayerListener(YoutubeTrailerEmbed activity) {
        this.activity = activity;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        // youtubeId is read at this moment, so it must be set before the player is ready; playback
        // starts at 0 seconds.
        youTubePlayer.loadVideo(activity.youtubeId, 0f);
    }
}
