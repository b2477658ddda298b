/*
 * Plays a YouTube video, identified by the "youtube_id" extra, through a MediaPlayer that draws
 * onto a TextureView. onCreate wires the views and listeners, creates the player and starts
 * YoutubeUrlTask with the watch-page address; without an id it shows a toast and finishes. When
 * the player reports it is prepared, playback starts, and a loop on progressHandler refreshes the
 * times and seek bar once a second. The prepared flag decides what onPause and onResume do. D-pad
 * keys show the controls and hideHandler hides them again, completion or back closes the screen,
 * and onDestroy stops the loop and releases the player.
 */
package com.evrevan.player.rebrands.portal;

import app.event.BaseActivity;
import app.PlayPauseClickListener;
import app.TextureClickListener;
import app.YoutubeUrlTask;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

public class VideoPlayerActivity extends BaseActivity
        implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    public TextureView textureView;
    public MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and never cleared. Before it is set, onPause stops the player and
     * onResume does nothing.
     */
    public boolean prepared;
    public String youtubeId;
    public String youtubeUrl;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView durationText;
    public Surface surface;
    public ProgressBar progressBar;
    public ImageView playPauseButton;
    public RelativeLayout controlsLayout;
    public VideoPlayerActivity activity;
    /**
     * Both handlers are built with the no-argument constructor while the activity is created, so
     * their runnables run on the main thread and may touch views.
     */
    public final Handler hideHandler = new Handler();
    public final Handler progressHandler = new Handler();
    /**
     * Reposts itself every 1000 ms while mediaPlayer is non-null, and stops only when onDestroy
     * removes it. It keeps running while paused, so the display keeps showing the paused position.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (VideoPlayerActivity.this.mediaPlayer != null) {
                long currentPosition = VideoPlayerActivity.this.mediaPlayer.getCurrentPosition();
                long duration = VideoPlayerActivity.this.mediaPlayer.getDuration();
                long halfDuration = duration / 2;
                VideoPlayerActivity.this.currentTimeText.setText(UtilMethodsV.convertMiliToTime(currentPosition));
                VideoPlayerActivity.this.durationText.setText(UtilMethodsV.convertMiliToTime(duration));
                // The seek bar works in milliseconds. For example, a 125000 ms video gives max
                // 125000, and position 60000 puts the thumb near the middle. The int casts wrap
                // once a value passes 2147483647 ms.
                VideoPlayerActivity.this.seekBar.setMax((int) duration);
                VideoPlayerActivity.this.seekBar.setProgress((int) currentPosition);
                long currentSeconds = currentPosition / 1000;
                long halfDurationSeconds = halfDuration / 1000;
                VideoPlayerActivity.this.progressHandler.postDelayed(VideoPlayerActivity.this.progressRunnable, 1000);
            }
        }
    };

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, which closes the
        // activity.
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The spinner is shown while the player buffers and hidden when buffering ends. Returning
        // false leaves the info event to any default handling.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            this.progressBar.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_player_layout);
        this.activity = this;
        FrameLayout layout = findViewById(R.id.video_frame);
        this.textureView = findViewById(R.id.textureView);
        this.progressBar = findViewById(R.id.progressView);
        this.controlsLayout = findViewById(R.id.controlsView);
        this.seekBar = findViewById(R.id.timebar);
        this.currentTimeText = findViewById(R.id.tv_curTime);
        this.durationText = findViewById(R.id.tv_duration);
        TextView view = findViewById(R.id.video_title);
        this.playPauseButton = findViewById(R.id.iv_playPause);
        // The texture listener is set here, but the surface only reaches the player once the
        // texture becomes available.
        this.textureView.setSurfaceTextureListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        this.textureView.setOnClickListener(new TextureClickListener(this));
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.youtubeId = getIntent().getStringExtra("youtube_id");
        // The id is appended to the watch-page address and handed to YoutubeUrlTask. The return
        // skips the error toast and finish below.
        if (this.youtubeId != null) {
            this.progressBar.setVisibility(View.VISIBLE);
            String url = "https://www.youtube.com/watch?v=" + this.youtubeId;
            YoutubeUrlTask task = new YoutubeUrlTask(this, this);
            task.enabled = true;
            task.execute(url);
            return;
        }
        Toast.makeText(this.activity, this.activity.getString(R.string.youtubeUrlNotProper), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.prepared = true;
        this.progressBar.setVisibility(View.GONE);
        this.mediaPlayer.start();
        // The first update runs at once, and the runnable then schedules each later one.
        this.progressHandler.post(this.progressRunnable);
        // Called after start() so the icon shows the pause state.
        updatePlayPauseIcon();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
            this.mediaPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad keys (up, down, left, right, center) bring the controls back
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The key is consumed only when it reveals hidden controls. While the controls are
                // visible it falls through to default handling, so the D-pad can move focus
                // between them.
                if (this.controlsLayout.getVisibility() == View.GONE) {
                    this.controlsLayout.setVisibility(View.VISIBLE);
                    this.playPauseButton.requestFocus();
                    hideControlsDelayed();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            // A prepared player is paused so onResume can restart it. A player not yet prepared is
            // stopped, and onResume will not restart it because prepared is still false.
            if (this.prepared) {
                this.mediaPlayer.pause();
            } else {
                this.mediaPlayer.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press hides visible controls, and a second one closes the player.
        if (this.controlsLayout.getVisibility() == View.VISIBLE) {
            this.controlsLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress from the progress loop also triggers this callback with fromUser false, so
        // only the user's drags seek. Drags are ignored unless the player is playing. Each
        // accepted seek restarts the hide timer.
        if (fromUser) {
            if (this.mediaPlayer == null || !this.mediaPlayer.isPlaying()) {
                return;
            }
            this.mediaPlayer.seekTo(progress);
            hideControlsDelayed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.mediaPlayer != null) {
            // Kept in a field so onSurfaceTextureDestroyed can release this Surface.
            this.surface = new Surface(surfaceTexture);
            this.mediaPlayer.setSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface made from the texture is released here; returning true lets the view
        // release the SurfaceTexture itself.
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Reflects isPlaying at the moment of the call. The icon does not change by itself when
     * playback state changes later.
     */
    public final void updatePlayPauseIcon() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.playPauseButton.setImageResource(R.drawable.exo_ic_pause_circle_filled);
            } else {
                this.playPauseButton.setImageResource(R.drawable.exo_ic_play_circle_filled);
            }
        }
    }

    public final void hideControlsDelayed() {
        // Removing the pending runnable first restarts the 5000 ms countdown rather than stacking
        // hides. For example, keys at 0 s and 3 s hide the controls at 8 s, not at 5 s.
        this.hideHandler.removeCallbacks(this.hideControlsRunnable);
        this.hideHandler.postDelayed(this.hideControlsRunnable, 5000);
    }

    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            VideoPlayerActivity.this.controlsLayout.setVisibility(View.GONE);
        }
    };
}
