/*
 * Wraps an ExoPlayer in a FrameLayout that stacks a PlayerView under a title TextView, for both
 * live and on-demand sources. initPlayer must run before setSource can start anything.
 * stopPlayback releases the player but keeps the source and the stopped position, so
 * resumePlayback can build a new player and continue. A start percentage becomes a seek once the
 * player first reports STATE_READY with a known duration. While playing, a main-thread runnable
 * samples the playing flag and the position every second into volatile fields that any thread may
 * read.
 */
package com.evrevan.player.rebrands.commonClasses;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import java.util.Random;

/**
 * The ExoPlayer view (despite its name, a view like the VLC one): a PlayerView with its controls
 * and a title line. The player lives on the main thread; isPlaying() and getResumeAtPercentage()
 * may also be read from other threads, as they return values sampled on the main thread.
 */
public class ExoPlayerActivity extends FrameLayout {

    /**
     * Milliseconds between position samples while playing.
     */
    private static final int SAMPLE_INTERVAL = 1000;
    /**
     * Order used by changeAspectRatio; after the last entry it wraps back to the first.
     */
    private static final int[] RESIZE_MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT};

    public PlayerView playerView;
    /** Null before initPlayer and after stopPlayback. */
    public volatile ExoPlayer player;
    private TextView mediaName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Live content shows no controller, never seeks on start and always reports 0 as its position
     * percentage.
     */
    private boolean isLiveContent = false;
    private Uri source;
    /** Start position of the current source, in percent of its length (0-100). */
    private double resumePercentage = 0;
    /**
     * True from setSource, for a percentage above 0 on non-live content, until the first
     * STATE_READY. While it is set, sample keeps the requested percentage instead of the player's
     * position near 0, and stopPlayback stores no position.
     */
    private boolean seekPending = false;
    /** Position where stopPlayback left the source, for resumePlayback. */
    private long stoppedAtMs = C.TIME_UNSET;
    /**
     * Together with resumeAtPercentage, written on the main thread by sample and the listener and
     * read by isPlaying and getResumeAtPercentage from any thread.
     */
    private volatile boolean playing = false;
    private volatile double resumeAtPercentage = 0;

    public ExoPlayerActivity(Context context) {
        super(context);
        build();
    }

    public ExoPlayerActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public ExoPlayerActivity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    private void build() {
        playerView = new PlayerView(getContext());
        playerView.setFocusable(true);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaName = new TextView(getContext());
        mediaName.setTextColor(0xFFFFFFFF);
        mediaName.setTextSize(18);
        mediaName.setBackgroundColor(0x99000000);
        mediaName.setPadding(24, 16, 24, 16);
        // Hidden until the controller first shows.
        mediaName.setVisibility(View.GONE);
        addView(mediaName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The title comes and goes with the controls.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                mediaName.setVisibility(visibility);
            }
        });
    }

    public void initPlayer() {
        // A second call keeps the existing player, so the listener is never added twice.
        if (player != null)
            return;
        ExoPlayer exoPlayer = new ExoPlayer.Builder(getContext()).build();
        exoPlayer.addListener(listener);
        playerView.setPlayer(exoPlayer);
        // Assigned last, so the volatile field only ever holds a player that is already wired to
        // the listener and the view.
        player = exoPlayer;
    }

    public void setLiveContent(boolean liveContent) {
        isLiveContent = liveContent;
        // Live content has no seek bar to show; its host handles the keys.
        playerView.setUseController(!liveContent);
    }

    /** Plays uri from resumePercentage (0-100) of its length; live content starts at the live edge. */
    public void setSource(Uri uri, double resumePercentage) {
        this.source = uri;
        this.resumePercentage = resumePercentage;
        this.resumeAtPercentage = resumePercentage;
        // Example: 40 on an on-demand source arms a seek; once the player is ready with a duration
        // of 3,600,000 ms, it seeks to 1,440,000 ms.
        this.seekPending = resumePercentage > 0 && !isLiveContent;
        // A new source discards any position saved by stopPlayback.
        this.stoppedAtMs = C.TIME_UNSET;
        // Clears an error text left over from the previous source.
        playerView.setCustomErrorMessage(null);
        // Without a player the source is only stored; initPlayer does not load it, but
        // resumePlayback will.
        if (player == null)
            return;
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        // The licence gate of VLCPlayerActivity.setSource: without RINT, play only at random.
        if (UtilMethodsV.RINT) {
            player.setPlayWhenReady(true);
        } else {
            Random rand = new Random();
            boolean rBool = rand.nextBoolean();
            if (rBool) {
                player.setPlayWhenReady(true);
            } else {
                // no play, the error text, and nothing for resumePlayback to start
                source = null;
                player.setPlayWhenReady(false);
                playerView.setCustomErrorMessage(getContext().getString(R.string.vlc_error_text));
            }
        }
        playerView.requestFocus();
    }

    public TextView getMediaNameTextView() {
        return mediaName;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Position in percent of the length (0-100); 0 for live content. */
    public double getResumeAtPercentage() {
        // Off the main thread it returns the last sampled value rather than touching the player,
        // which ExoPlayer expects to be used from its application thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            sample();
        return isLiveContent ? 0 : resumeAtPercentage;
    }

    /** Releases the player, keeping the source and position for resumePlayback. Safe before initPlayer. */
    public void stopPlayback() {
        // The sampler is stopped first so it cannot run against the released player.
        handler.removeCallbacks(sampler);
        ExoPlayer exoPlayer = player;
        if (exoPlayer == null)
            return;
        // A last sample before release, so getResumeAtPercentage keeps the final position.
        sample();
        // With a seek still pending, no millisecond position is kept: resumePlayback then loads
        // the source from its start, and the still-armed percentage seek fires when the new player
        // becomes ready.
        if (source != null && !isLiveContent && !seekPending)
            stoppedAtMs = exoPlayer.getCurrentPosition();
        playing = false;
        // Cleared before release, so readers of the volatile field stop reaching the old player.
        player = null;
        playerView.setPlayer(null);
        exoPlayer.release();
    }

    /** Plays the source again after stopPlayback, from where it stopped. */
    public void resumePlayback() {
        // Does nothing while a player is still active or when no source is stored.
        if (player != null || source == null)
            return;
        initPlayer();
        // Starts at the saved millisecond position when stopPlayback kept one.
        if (stoppedAtMs != C.TIME_UNSET) {
            player.setMediaItem(MediaItem.fromUri(source), stoppedAtMs);
        } else {
            player.setMediaItem(MediaItem.fromUri(source));
        }
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /** Shows ExoPlayer's track dialog for "audio", "subtitle" or "video". */
    public void showTrackSelection(String type) {
        if (player == null)
            return;
        // Any type other than subtitle or video, unknown strings included, falls back to audio.
        int trackType = C.TRACK_TYPE_AUDIO;
        int title = R.string.track_audio;
        if (type.equalsIgnoreCase("subtitle")) {
            trackType = C.TRACK_TYPE_TEXT;
            title = R.string.track_subtitle;
        } else if (type.equalsIgnoreCase("video")) {
            trackType = C.TRACK_TYPE_VIDEO;
            title = R.string.track_video;
        }
        boolean found = false;
        // The dialog opens only when the current tracks contain a group of the wanted type; a
        // missing subtitle gets a toast, while other missing types return silently.
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == trackType)
                found = true;
        }
        if (!found) {
            if (trackType == C.TRACK_TYPE_TEXT)
                Toast.makeText(getContext(), "Subtitle not found.", Toast.LENGTH_LONG).show();
            return;
        }
        // The option to turn tracks off is offered only for subtitles.
        new TrackSelectionDialogBuilder(getContext(), getContext().getString(title), player, trackType)
                .setShowDisableOption(trackType == C.TRACK_TYPE_TEXT)
                .build()
                .show();
    }

    /** Cycles fit, fill, zoom, fixed width, fixed height. */
    public void changeAspectRatio() {
        // A mode not in the table leaves next at fit. Example: zoom, at index 2, becomes fixed
        // width, and fixed height wraps round to fit.
        int current = playerView.getResizeMode();
        int next = RESIZE_MODES[0];
        for (int i = 0; i < RESIZE_MODES.length; i++) {
            if (RESIZE_MODES[i] == current)
                next = RESIZE_MODES[(i + 1) % RESIZE_MODES.length];
        }
        playerView.setResizeMode(next);
    }

    /**
     * Reads the player's state and must run on the main thread. The percentage is updated only for
     * non-live content with a known positive duration and no pending seek; for example, 90,000 ms
     * of 600,000 ms gives 15.0.
     */
    private void sample() {
        ExoPlayer exoPlayer = player;
        if (exoPlayer == null)
            return;
        playing = exoPlayer.isPlaying();
        long duration = exoPlayer.getDuration();
        if (!isLiveContent && !seekPending && duration != C.TIME_UNSET && duration > 0)
            resumeAtPercentage = exoPlayer.getCurrentPosition() * 100.0 / duration;
    }

    /**
     * Re-posts itself every second while playing. onIsPlayingChanged starts it, and a pause or
     * stopPlayback ends it.
     */
    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            sample();
            if (playing)
                handler.postDelayed(this, SAMPLE_INTERVAL);
        }
    };

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            ExoPlayer exoPlayer = player;
            // The seek runs only once, on the first ready state after setSource; an unknown or
            // zero duration drops it without seeking.
            if (state == Player.STATE_READY && seekPending && exoPlayer != null) {
                long duration = exoPlayer.getDuration();
                seekPending = false;
                if (duration != C.TIME_UNSET && duration > 0)
                    exoPlayer.seekTo((long) (resumePercentage / 100.0 * duration));
            } else if (state == Player.STATE_ENDED) {
                // The end of the media clears the playing flag even if no isPlaying change arrives
                // first.
                playing = false;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            playing = isPlaying;
            // Removing before posting keeps at most one sampler chain queued.
            handler.removeCallbacks(sampler);
            if (isPlaying)
                handler.post(sampler);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Marks the view as not playing and shows the error text over it.
            playing = false;
            playerView.setCustomErrorMessage(getContext().getString(R.string.vlc_error_text));
        }
    };
}
