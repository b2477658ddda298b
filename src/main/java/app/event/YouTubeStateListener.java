/*
 * Listens to YouTube player state changes. When playback starts, it pauses the player unless
 * either of two flags read from the held view is set.
 */
package app.event;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.LegacyYouTubePlayerView;

public final class YouTubeStateListener extends BasePlayerListener {
   public final LegacyYouTubePlayerView playerView;

   public YouTubeStateListener(LegacyYouTubePlayerView yTlegacyYouTubePlayerView) {
      this.playerView = yTlegacyYouTubePlayerView;
   }

   @Override
   public void onStateChange(PlayerController youTubePlayer, PlayerState playerState) {
      Checks.checkNotNull(youTubePlayer, "youTubePlayer");
      Checks.checkNotNull(playerState, "state");
      // Only the change to PLAYING is acted on; every other state is ignored.
      if (playerState == PlayerState.PLAYING) {
         LegacyYouTubePlayerView view = this.playerView;
         // pause unless the view allows playback
         if (!view.c && !view.a.b) {
            youTubePlayer.pause();
         }
      }
   }
}
