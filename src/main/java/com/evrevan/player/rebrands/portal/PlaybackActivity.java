/*
 * Full-screen player that plays the media described by a PlayerModel taken from the launching
 * Intent, on either an Exo-based or a VLC-based view chosen from preferences. onCreate initialises
 * one player view, fills an Episode or Movie key from the model, and schedules a background timer.
 * That timer samples the playing position every five seconds and stores it in the app database as
 * a resume percentage. loadMedia passes the model's URL and the current resumePercentage to the
 * chosen view, and the lifecycle callbacks pause, resume or release it.
 */
package com.evrevan.player.rebrands.portal;

import app.event.AppDatabase;
import app.event.BaseActivity;
import app.event.ContentLoadTask;
import app.event.Episode;
import app.event.EpisodeLoadTask;
import com.google.android.exoplayer2.ExoPlayer;
import app.event.Movie;
import app.event.PlayerModel;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.VLCPlayerActivity;
import com.evrevan.player.rebrands.commonClasses.ExoPlayerActivity;
import com.evrevan.player.rebrands.AppSettings;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackActivity
  extends BaseActivity
{
  public Context context;
  /**
   * onCreate assigns only one of vlcPlayer and exoPlayer, matching useExoPlayer; the other stays
   * null, and the lifecycle callbacks use that to tell which one is active.
   */
  public VLCPlayerActivity vlcPlayer = null;
  public ExoPlayerActivity exoPlayer = null;
  public Episode episode;
  public Movie movie;
  public PlayerModel playerModel;
  public boolean useExoPlayer;
  public boolean playing;
  /**
   * Written on the timer thread while playing, and read by loadMedia as the start position.
   */
  public double resumePercentage;
  
  public void loadMedia() {
    TextView textView;
    // Chooses the view by useExoPlayer, so it must run only after onCreate has assigned that view
    // and a playerModel with a non-null url.
    if (useExoPlayer) {
      exoPlayer.setSource(Uri.parse(playerModel.url), resumePercentage);
      textView = exoPlayer.getMediaNameTextView();
    } else {
      vlcPlayer.setSource(Uri.parse(playerModel.url), new HashMap<String, String>(), resumePercentage);
      textView = vlcPlayer.getMediaNameTextView();
    }
    textView.setText(playerModel.name);
  }

  @Override
  public void onBackPressed() {
    // A back press while the controls are showing only hides them; the next one cancels the
    // progress timer and closes the screen.
    if (vlcPlayer != null ) {
      if(vlcPlayer.isControllerShown()) {
        vlcPlayer.hideControl();
        return;
      } else {
        progressTimer.cancel();
        progressTask.cancel();
        finish();
      }
    }
    if (exoPlayer != null) {
      if (exoPlayer.playerView.isControllerVisible()) {
        exoPlayer.playerView.hideController();
      } else {
        exoPlayer.stopPlayback();
        progressTimer.cancel();
        progressTask.cancel();
        finish();
      }
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_playback);

    context = this;

    useExoPlayer = AppSettings.getInstance().getPreferences().isExoPlayerEnabled();

    String mediaType = getIntent().getStringExtra("media_type");
    // Catchup media overrides the general choice with its own preference, which defaults to Exo
    // when unset.
    if (mediaType != null && mediaType.equals("catchup")) {
      useExoPlayer = AppSettings.getInstance().getPreferences().preferences.getBoolean("use_exo_catchup", true);
    }

    if (useExoPlayer) {
      exoPlayer = findViewById(R.id.exoPlayer);
    } else {
      vlcPlayer = findViewById(R.id.vlcPlayer);
    }

    // Playback only starts when the app name consists of exactly two words.
    String[] appName = context.getString(R.string.app_name).split(" ");
    if(appName.length != 2){
      return;
    }

    // Both early returns come before the timer is scheduled, so progressTask never runs without a
    // playerModel.
    playerModel = getIntent().getParcelableExtra("player_model");
    if(playerModel == null){
      return;
    }

    if (useExoPlayer) {
      exoPlayer.initPlayer();
      exoPlayer.setLiveContent(playerModel.liveContent);
      exoPlayer.setVisibility(View.VISIBLE);
    } else {
      vlcPlayer.setVisibility(View.VISIBLE);
      vlcPlayer.setShowBufferingText(AppSettings.getInstance().getPreferences().isBufferingTextShown());
      vlcPlayer.initPlayer();
      vlcPlayer.setLiveContent(playerModel.liveContent);
    }

    episode = new Episode();
    movie = new Movie();

    // A series id takes precedence over a movie id; with neither set, progress is sampled but
    // never stored.
    if(playerModel.seriesId != null){
      episode.seriesId = playerModel.seriesId;
      episode.sourceId = playerModel.sourceId;
      episode.season = playerModel.season;
      episode.episodeNumber = playerModel.episodeNumber;
      AppDatabase appDatabase = AppDatabase.getInstance(context);
      String season = episode.season;
      // Season and episode are zero-padded to two digits, so season "3" with episode "12" gives
      // "S03:E12"; longer values are left unchanged.
      if (season.length() == 1) {
        season = "0" + season;
      }
      String episodeNumber = episode.episodeNumber;
      if (episodeNumber.length() == 1) {
        episodeNumber = "0" + episodeNumber;
      }
      String fullContentId = "S" + season + ":E" + episodeNumber;
      new EpisodeLoadTask(appDatabase, episode, fullContentId).execute();
    }
    else if(playerModel.movieId != null){
      movie.movieId = playerModel.movieId;
      movie.sourceId = playerModel.sourceId;
    }

    // The first sample runs 5 s after this call and then every 5 s on the Timer's own thread, not
    // the main thread.
    progressTimer.scheduleAtFixedRate(progressTask, 5000, 5000);

    if(playerModel.url != null){
      new ContentLoadTask(this).execute();
    }
  }
  /**
   * A cancelled Timer or TimerTask cannot be scheduled again, so only leaving (back, onDestroy)
   * cancels them; while paused the player is not playing and nothing is written.
   */
  public final Timer progressTimer = new Timer();
  // Stores the current playback position while the player is playing.
  public final TimerTask progressTask = new TimerTask() {
    @Override
    public void run() {
      if (useExoPlayer) {
        // The Exo view's state as last sampled on the main thread: the player itself may only be
        // touched there.
        ExoPlayer player = exoPlayer.player;
        if (player == null || !exoPlayer.isPlaying()) {
          playing = false;
        }else {
          resumePercentage = exoPlayer.getResumeAtPercentage();
          playing = true;
        }
      } else {
        if (!vlcPlayer.isPlaying()) {
          playing = false;
        }else {
          resumePercentage = vlcPlayer.getResumeAtPercentage();
          playing = true;
        }
      }
      // Each tick while playing passes the same Episode or Movie object, with its updated
      // percentage, to the DAO's insert.
      if(playing){
        if(playerModel.seriesId != null){
          episode.resumePercentage = resumePercentage;
          AppDatabase appDatabase = AppDatabase.getInstance(context);
          appDatabase.database.getResumeAtEpisodeDao().insert(episode);
        }
        else if(playerModel.movieId != null){
          movie.resumePercentage = resumePercentage;
          AppDatabase appDatabase = AppDatabase.getInstance(context);
          appDatabase.database.getResumeAtVodDao().insert(movie);
        }
      }
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the VLC view and stops Exo playback, then cancels the timer so that no samples are
    // written after the screen is gone.
    if (vlcPlayer != null) {
      vlcPlayer.release();
    }
    if (exoPlayer != null)
      exoPlayer.stopPlayback();
    progressTimer.cancel();
    progressTask.cancel();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (vlcPlayer != null) {
      // A prepared VLC player is only paused so that onResume can restart it; an unprepared one is
      // stopped.
      if (vlcPlayer.isPrepared) {
        vlcPlayer.pause();
      } else {
        vlcPlayer.stop();
      }
    }
    if (exoPlayer != null)
      exoPlayer.stopPlayback();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (vlcPlayer != null && vlcPlayer.isPrepared) {
      vlcPlayer.start();
    }
    // onPause stopped Exo playback, so it is resumed here unconditionally, while VLC restarts only
    // if it was prepared.
    if (exoPlayer != null)
      exoPlayer.resumePlayback();
  }
}
