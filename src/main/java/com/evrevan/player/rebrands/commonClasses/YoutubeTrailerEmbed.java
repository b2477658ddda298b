/*
 * Full-screen activity that plays a YouTube trailer. It inflates a player view and ties the view
 * to the activity lifecycle. It reads the video id from the "youtube_id" extra and attaches a
 * TrailerPlayerListener only when that id is present, so with no id the view stays idle.
 */
package com.evrevan.player.rebrands.commonClasses;

import app.event.BaseActivity;
import app.event.TrailerPlayerListener;

import android.os.Bundle;
import android.util.Log;

import com.jaldevan.android.vlcplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeTrailerEmbed extends BaseActivity {

    public String youtubeId;
    public YouTubePlayerView playerView;

    @Override
    public void onBackPressed() {
        // finish() is called before the default back handling, so the activity closes even if the
        // base class handles back in some other way.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_trailer);

        playerView = findViewById(R.id.player_view);
        // Registering the view as a lifecycle observer lets it react to the activity's lifecycle
        // events, such as being released on destroy.
        getLifecycle().addObserver(playerView);

        youtubeId = getIntent().getStringExtra("youtube_id");

        if (youtubeId != null) {
            Log.d("TrailerEmbedYoutubeID", youtubeId);
            playerView.addYouTubePlayerListener(new TrailerPlayerListener(this));
        }
    }
}
