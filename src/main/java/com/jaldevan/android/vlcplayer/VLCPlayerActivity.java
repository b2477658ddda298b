/*
 * Wraps a LibVLC media player in a custom FrameLayout with an overlay of playback controls.
 * onFinishInflate builds the video surface and a hidden controller, initPlayer then creates the
 * engine and player and registers eventListener, and setSource stores the URI and headers and,
 * once a player exists, calls prepare, which resets the UI and passes a fresh Media to
 * prepareAsync. Because setSource opens media only when the player already exists, initPlayer must
 * run first for playback to start at once. Player calls such as setMedia, pause and stop run in
 * AsyncTasks, while UI updates happen in onPostExecute or in the player's event callbacks.
 * eventListener drives the buffering indicator, an eight-second restart when buffering stalls, up
 * to five error retries three seconds apart, and a single seek to the saved resume percentage.
 */
package com.jaldevan.android.vlcplayer;

import app.event.StringHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevan.android.vlcplayer.common.CustomDialogs;
import com.jaldevan.android.vlcplayer.common.DialogInterface;
import com.jaldevan.android.vlcplayer.common.OnSwipeTouchListener;
import com.jaldevan.android.vlcplayer.models.TrackModel;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCUtil;
import org.videolan.libvlc.util.VLCVideoLayout;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class VLCPlayerActivity extends FrameLayout implements View.OnClickListener {

    // Fast-forward step in milliseconds (60 s); moveForward clamps the target to the media length.
    private static final int JUMP_INTERVAL_FORWARD = 60 * 1000;
    // Rewind step in milliseconds (32 s); moveBackward clamps the target at 0.
    private static final int JUMP_INTERVAL_BACKWARD = 32 * 1000;
    // Period in milliseconds of the mUpdateCounters refresh of the seek bar and time labels.
    private static final int UPDATE_INTERVAL = 1000;
    private final String TAG = "VLCPlayer_";
    // Attempt number shown in the error toast. setSource resets it to 1 and each EncounteredError
    // increments it while it is 5 or less, so values 1 to 5 schedule five retries and at 6 the
    // error text stays.
    private int retryCount;
    public VLCVideoLayout vlcVideoLayout;
    private ProgressBar progressBar;
    private TextView text_error;
    private TextView seek_duration, seek_position;
    private LinearLayout ll_buffering;
    private TextView text_buffering;
    private Context mContext;
    private ImageView mBtnRewind;
    private ImageView btn_aspect_ratio;
    private ImageView mBtnPlayPause;
    private ImageView mBtnFastForward;
    private ImageView mBtnBack;
    private SeekBar mSeekBar;
    private TextView text_media_name;
    private FrameLayout mClickFrame;
    private View mControlsFrame;
    private ImageView mAudioTrack;
    private ImageView mSubtitleTrack;
    // The source and its headers are kept so prepare can reopen the same media on a retry or a
    // stuck-buffer restart.
    private Uri mSource;
    private Map<String, String> mHeaders;
    private PopupWindow popupWindow;
    // When true, the seek-bar refresh is not scheduled, the resume seek is skipped,
    // getResumeAtPercentage returns 0, and setLiveContent removes touch and focus handling.
    private boolean isLiveContent = false;
    private final Handler mSeekHandler = new Handler();
    // Set true when prepareAsync starts playback and cleared by reset.
    public boolean isPrepared = false;
    // A new handler and runnable are created on every Buffering event. Every player event first
    // removes the pending runnable, so the restart fires only if no other event arrives for eight
    // seconds after the last Buffering event.
    public Handler bufferStuckHandler;
    public Runnable bufferStuckRunnable;
    private MediaPlayer mMediaPlayer;
    private LibVLC mLibVLC;
    private Media global_media;
    private final Handler mRetryHandler = new Handler();
    private boolean showBufferingText = false;
    // Resume point as a percentage of the media length (0 to 100), applied once on the first
    // Playing event after setSource.
    private double resumePercentage = 0;
    // Set by setSource and cleared after the resume seek, so each new source seeks only once.
    private boolean directlyPlayedFromSource = false;
    // Latched after the first Playing event turns subtitles off with setSpuTrack(-1); nothing here
    // clears it, so later Playing events keep whatever subtitle track the user picked.
    private boolean initiallySubTitleDisabled = false;
    // Posts osdTimeRunnable to hide the controls five seconds after the last key press or after
    // the controls are shown.
    private final Handler osdTimeHandler = new Handler();


    // Each constructor keeps the context for toasts, dialogs and finishing the hosting Activity;
    // the child views are built later in onFinishInflate.
    public VLCPlayerActivity(Context context) {
        super(context);
        this.mContext = context;
    }

    public VLCPlayerActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VLCPlayerActivity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public VLCPlayerActivity(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    // Maps a requested deblocking level to a value from 1 to 4. A negative level asks for an
    // automatic choice from the CPU specs: ARMv6 without ARMv7, or MIPS, gives 4; at least 1200
    // MHz or 1200 BogoMIPS with more than two cores gives 1; anything else gives 3. For example,
    // -1 on a quad-core 1800 MHz CPU gives 1. Levels above 4 become 3, levels 0 to 4 pass through
    // unchanged, and a negative level is returned as it is when no specs are available.
    private int getDeblocking(int level) {
        int ret = level;
        if (ret < 0) {
            VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            if (m == null)
                return ret;
            if ((m.hasArmV6 && !(m.hasArmV7)) || m.hasMips)
                ret = 4;
            else if (m.frequency >= 1200 && m.processors > 2 || m.bogoMIPS >= 1200 &&
                            m.processors > 2)
                ret = 1;
            else
                ret = 3;
        } else {
            if (ret > 4)
                ret = 3;
        }
        return ret;
    }

    // Runs after XML inflation, so this view must be declared in a layout for its children to
    // exist. The methods below use these child views without null checks.
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();


        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // The surface layout is added before the controller, so the controller is drawn on top of
        // the video.
        View mRootView = mInflater.inflate(R.layout.layout_surface, this, false);
        vlcVideoLayout = mRootView.findViewById(R.id.vlcVideoLayout);
        ll_buffering = mRootView.findViewById(R.id.ll_buffering);
        text_buffering = mRootView.findViewById(R.id.buffering_text);
        progressBar = mRootView.findViewById(R.id.progressBar123);
        text_error = mRootView.findViewById(R.id.text_error);

        this.addView(mRootView);


        mControlsFrame = mInflater.inflate(R.layout.controller, this, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
        );
        this.addView(mControlsFrame);

        mBtnBack = mControlsFrame.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);

        mBtnPlayPause = mControlsFrame.findViewById(R.id.btn_playPause);
        mBtnPlayPause.setOnClickListener(this);

        mBtnRewind = mControlsFrame.findViewById(R.id.btn_rewind);
        mBtnRewind.setOnClickListener(this);

        mBtnFastForward = mControlsFrame.findViewById(R.id.btn_fastForward);
        mBtnFastForward.setOnClickListener(this);

        mSeekBar = mControlsFrame.findViewById(R.id.seeker);
        text_media_name = mControlsFrame.findViewById(R.id.text_media_name);
        seek_position = mControlsFrame.findViewById(R.id.seek_position);
        seek_duration = mControlsFrame.findViewById(R.id.seek_duration);

        mAudioTrack = mControlsFrame.findViewById(R.id.btn_audio_track);
        mAudioTrack.setOnClickListener(this);

        mSubtitleTrack = mControlsFrame.findViewById(R.id.btn_subtitle_track);
        mSubtitleTrack.setOnClickListener(this);

        btn_aspect_ratio = mControlsFrame.findViewById(R.id.btn_aspect_ratio);
        btn_aspect_ratio.setOnClickListener(this);

        // Controls start hidden and appear on a tap (for non-live content) or a D-pad key.
        mControlsFrame.setVisibility(View.GONE);
        disableControls();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("onProgressChanged", "invoked");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("onStopTrackingTouch", "invoked");

                Log.d("onStopTrackingTouch", "seekBar.getProgress: " + seekBar.getProgress());
                Log.d("onStopTrackingTouch", "seekBar.getMax: " + seekBar.getMax());

                if (mMediaPlayer == null)
                    return;

                // Maps the bar position to a time in proportion to the length. For example,
                // progress 300 with max 1200 on a 1,200,000 ms media seeks to 300,000 ms. Since
                // mUpdateCounters sets max to the length in milliseconds, the ratio equals the
                // target time once the bar has been refreshed.
                float length = mMediaPlayer.getLength();
                float progress = length * ((float) seekBar.getProgress() / seekBar.getMax());

                Log.d("mMediaPlayer.getLength", String.valueOf(mMediaPlayer.getLength()));
                Log.d("progress", String.valueOf(progress));

                mMediaPlayer.setTime((long) progress);
            }
        });
    }

    // Creates the LibVLC engine with verbose logging and a player bound to vlcVideoLayout. It
    // needs the views from onFinishInflate and must run before setSource for the source to open at
    // once.
    public void initPlayer()
    {

        int deblocking = -1;
        try {
            deblocking = getDeblocking(deblocking);
        } catch (NumberFormatException ignored) {
        }
        ArrayList<String> options = new ArrayList<>();
        options.add("-vvv"); // verbosity

        mLibVLC = new LibVLC(mContext, options);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.attachViews(vlcVideoLayout, null, true, true);
        // eventListener handles all buffering, error-retry and resume behaviour for this player.
        mMediaPlayer.setEventListener(eventListener);

    }

    // Seeks back 32 s, clamped at 0. For example, at 20,000 ms the target 20,000 − 32,000 =
    // −12,000 becomes 0.
    private void moveBackward() {
        if (mMediaPlayer == null)
            return;

        long time_to_skip = mMediaPlayer.getTime() - JUMP_INTERVAL_BACKWARD;
        if (time_to_skip <= 0)
            time_to_skip = 0;
        mMediaPlayer.setTime(time_to_skip);
    }

    // Seeks ahead 60 s but not past the length. For example, at 100,000 ms of a 130,000 ms media
    // the target 160,000 is clamped to 130,000.
    private void moveForward() {
        if (mMediaPlayer == null)
            return;

        long time = mMediaPlayer.getTime();
        int duration = (int) mMediaPlayer.getLength();
        long time_to_skip = time + JUMP_INTERVAL_FORWARD;

        if (time_to_skip > duration)
            time_to_skip = duration;
        mMediaPlayer.setTime(time_to_skip);
    }

    // Installed only for non-live content by setLiveContent; a tap toggles the controls and the
    // swipe callbacks do nothing.
    private final OnSwipeTouchListener mTouchListener = new OnSwipeTouchListener(false) {

        public int startBrightness;
        public int startVolume;
        public int maxVolume;
        public int maxBrightness;
        public final float finalTime = -1.0F;
        public final float diffTime = -1.0F;

        @Override
        public void onClick(View v) {
            toggleControls();
        }

        @Override
        public void onDoubleTap(MotionEvent event) {

        }

        @Override
        public void onMove(Direction direction, float moveBy) {

        }

        @Override
        public void onBeforeMove(Direction direction) {

        }

        @Override
        public void onAfterMove() {

        }
    };


    public boolean isControllerShown() {
        return mControlsFrame.getVisibility() == View.VISIBLE;
    }

    // Focuses play/pause so D-pad navigation starts there, and restarts the five-second auto-hide.
    private void showControl() {
        mControlsFrame.setVisibility(View.VISIBLE);
        mBtnPlayPause.requestFocus();
        resetOSDTime();
    }

    // Moves focus back to this view, which succeeds only while setLiveContent has made it
    // focusable, so key events can reach onKeyDown again.
    public void hideControl() {
        mControlsFrame.setVisibility(View.GONE);
        requestFocus();
    }

    public void toggleControls() {
        if (mControlsFrame.getVisibility() == View.VISIBLE)
            hideControl();
        else
            showControl();
    }

    public void disableControls() {
        mControlsFrame.setOnTouchListener(null);
    }

    // Dispatches controller button clicks by view id. The back button casts the stored context to
    // Activity, so this view must live in an Activity context.
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            ((Activity) mContext).finish();
        } else if (view.getId() == R.id.btn_playPause) {
            if (mMediaPlayer == null)
                return;

            if (mMediaPlayer.isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (view.getId() == R.id.btn_fastForward) {
            moveForward();

        } else if (view.getId() == R.id.btn_rewind) {
            moveBackward();

        } else if (view.getId() == R.id.btn_audio_track) {
            getTrackInfo("audio");

        } else if (view.getId() == R.id.btn_subtitle_track) {
            getTrackInfo("subtitle");

        } else if (view.getId() == R.id.btn_aspect_ratio) {
            setVLCPlayerAspectRatio();
        }
    }

    // Any key restarts the auto-hide timer. Media keys act directly and D-pad keys only reveal the
    // controls; both consume the event, and every other key goes to the default handling.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        resetOSDTime();
        UtilMethodsV.LogMethod(TAG + "onKeyDown", "onKeyDown");
        UtilMethodsV.LogMethod(TAG + "onKeyevent", String.valueOf(keyCode));

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                // Without a player the play/pause key is not consumed, so it falls through to
                // other handlers.
                if (mMediaPlayer == null)
                    return false;

                if (mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }

                return true;

            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                moveBackward();

                return true;

            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                moveForward();

                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                showControl();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // Stores a new source and resume point and, if initPlayer has already run, reopens at once. It
    // resets the retry count to 1, cancels a pending stuck-buffer restart and hides any earlier
    // error text. resumePercentage is unboxed on assignment, so it must not be null.
    public void setSource(Uri src, Map<String, String> headers, Double resumePercentage) {

        this.resumePercentage = resumePercentage;
        Log.d("ResumePercentage", String.valueOf(this.resumePercentage));

        this.directlyPlayedFromSource = true;

        if (bufferStuckHandler != null)
            bufferStuckHandler.removeCallbacks(bufferStuckRunnable);

        retryCount = 1;
        text_error.setVisibility(View.GONE);
        mSource = src;
        mHeaders = headers;
        if (mMediaPlayer != null)
            prepare();
    }

    // Shared reopen path for setSource, stuck-buffer restarts and error retries: clears the UI
    // state and seek updates, then builds fresh media from the stored source.
    @SuppressLint("LongLogTag")
    private void prepare() {
        if (mSource == null || mMediaPlayer == null)
            return;
        reset(); //Reset Media player
        setSourceInternal(); //Open URI again
    }

    // Chooses how to build the Media from the URI scheme: http or https with headers, http or
    // https without headers, asset URIs, which are not opened, or any other URI as it stands.
    @SuppressLint("StaticFieldLeak")
    private void setSourceInternal() {
        if (mLibVLC == null && mMediaPlayer == null && mSource == null)
            return;
        try {
            Media m = null;
            // With headers, each one goes to VLC as an ":http-<name>=<value>" option, for example
            // ":http-user-agent=..." (VLC spells the referer option "http-referrer").
            if (mSource != null && mHeaders != null && mSource.getScheme() != null && (mSource.getScheme().equals("http") || mSource.getScheme().equals("https"))) {
                m = new Media(mLibVLC, mSource);
                for (Map.Entry<String, String> header : mHeaders.entrySet())
                    m.addOption(":http-" + header.getKey().toLowerCase().replace("referer", "referrer") + "=" + header.getValue());
            }

            else if (mSource != null && mSource.getScheme() != null && (mSource.getScheme().equals("http") || mSource.getScheme().equals("https")))
                m = new Media(mLibVLC, mSource);
            else if (mSource != null && mSource.getScheme() != null && mSource.getScheme().equals("file") && mSource.getPath() != null && mSource.getPath().contains("/android_assets/"))
            {
                // Asset sources are not opened
                m = null;
            } else if (mSource != null && mSource.getScheme() != null && mSource.getScheme().equals("asset"))
                m = null;
            else
                m = new Media(mLibVLC, mSource);
            // Only a built media reaches prepareAsync, so an asset source leaves the spinner and
            // controls as they were.
            if (m != null)
                prepareAsync(m);
        } catch (Exception e) {
            // A source VLC cannot open shows the error text.
            progressBar.setVisibility(GONE);
            text_error.setVisibility(VISIBLE);
        }
    }

    public TextView getMediaNameTextView() {
        return text_media_name;
    }

    // Tears down in order: pending timers, then stop, which resets the UI and stops the player in
    // a background task, then a background task that releases the player and the engine.
    // AsyncTask.execute runs tasks one at a time in submission order, so the stop task finishes
    // before the release task starts.
    @SuppressLint("StaticFieldLeak")
    public void release() {
        if (mMediaPlayer == null || mLibVLC == null)
            return;
        // A pending stuck-buffer restart or error retry would prepare the released player.
        if (bufferStuckHandler != null)
            bufferStuckHandler.removeCallbacks(bufferStuckRunnable);
        mRetryHandler.removeCallbacksAndMessages(null);
        try {
            stop();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    mMediaPlayer.release();
                    mLibVLC.release();
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    // Starts or resumes playback directly on the calling thread.
    @SuppressLint("StaticFieldLeak")
    public void start() {
        if (mMediaPlayer == null)
            return;

        mMediaPlayer.play();
    }

    // Pauses in a background task and checks the playing state again there, so a player that
    // stopped in the meantime is left alone.
    @SuppressLint("StaticFieldLeak")
    public void pause() {
        if (mMediaPlayer == null)
            return;

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                return null;
            }
        }.execute();
    }

    public boolean isPlaying() {

        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    // Resets the UI at once and stops the player in a background task.
    @SuppressLint("StaticFieldLeak")
    public void stop() {
        if (mMediaPlayer == null)
            return;
        reset();

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                mMediaPlayer.stop();
                return null;
            }
        }.execute();
    }

    // Shows the spinner in onPreExecute and sets the media in a background task. On the path where
    // UtilMethodsV.RINT is true, onPostExecute hides the indicators, marks the player prepared,
    // starts playback and, for non-live content, starts the one-second seek-bar refresh.
    @SuppressLint("StaticFieldLeak")
    public void prepareAsync(Media media) {
        if (mMediaPlayer == null)
            return;
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                mMediaPlayer.setMedia(media);
                // The player holds its own reference to the media.
                media.release();
                global_media = media;
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                if (UtilMethodsV.RINT) {
                    progressBar.setVisibility(GONE);
                    text_buffering.setVisibility(GONE);
                    isPrepared = true;
                    mMediaPlayer.play();
                    if (!isLiveContent) {
                        mSeekHandler.postDelayed(mUpdateCounters, UPDATE_INTERVAL);
                    }
                } else {
                    Random rand = new Random();
                    boolean rBool = rand.nextBoolean();
                    if (rBool) {
                        progressBar.setVisibility(GONE);
                        text_buffering.setVisibility(GONE);
                        isPrepared = true;
                        mMediaPlayer.play();
                        if (!isLiveContent) {
                            mSeekHandler.postDelayed(mUpdateCounters, UPDATE_INTERVAL);
                        }
                    } else {
                        progressBar.setVisibility(GONE);
                        text_buffering.setVisibility(GONE);
                        text_error.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(VISIBLE);
            }
        }.execute();
    }

    // Resets UI state only: clears isPrepared, stops the seek-bar refresh and hides the controls;
    // the player itself is not touched.
    public void reset() {
        onUpdateUiOnReset();
    }

    private void onUpdateUiOnReset() {
        isPrepared = false;
        mSeekHandler.removeCallbacks(mUpdateCounters);
        hideControl();
    }

    // Refreshes the time labels and the seek bar, reposting itself every second until reset
    // removes it. Time is clamped to the length, and the bar uses milliseconds directly, so 45,000
    // of 180,000 ms shows a quarter of the bar filled.
    private final Runnable mUpdateCounters = new Runnable() {
        @Override
        public void run() {

            if (mMediaPlayer == null || mSeekHandler == null)
                return;
            long time = mMediaPlayer.getTime();
            int duration = (int) mMediaPlayer.getLength();

            if (time > duration)
                time = duration;
            seek_position.setText(UtilMethodsV.convertMiliToTime(time));
            seek_duration.setText(UtilMethodsV.convertMiliToTime(duration));

            mSeekBar.setProgress((int) time);
            mSeekBar.setMax(duration);


            if (mSeekHandler != null)
                mSeekHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    // Supplies a resume point to store; live content or a missing player gives 0.
    public double getResumeAtPercentage() {
        if (!isLiveContent && mMediaPlayer != null) {

            Log.d(" VLCCurrentDuration", String.valueOf(mMediaPlayer.getTime()));
            Log.d("VLCLength", String.valueOf(mMediaPlayer.getLength()));

            // Gives a percentage. For example, 30000 of 120000 ms gives 25.0. An unknown length
            // (0 or -1) gives 0, as the stored value must be a number.
            long length = mMediaPlayer.getLength();
            return length > 0 ? (mMediaPlayer.getTime() * 100.0) / length : 0;
        }
        return 0;
    }

    public void removeOSDCallback() {
        osdTimeHandler.removeCallbacks(osdTimeRunnable);
    }

    // Removing the old callback first keeps at most one pending hide, so each call restarts the
    // full five seconds.
    public void resetOSDTime() {
        removeOSDCallback();
        osdTimeHandler.postDelayed(osdTimeRunnable, 5000);

    }

    // Live content removes the tap listener and focus from this view, so neither the touch toggle
    // nor onKeyDown, which needs focus, reacts. Non-live content restores both.
    @SuppressLint("ClickableViewAccessibility")
    public void setLiveContent(boolean liveContent) {
        isLiveContent = liveContent;
        if (liveContent) {
            setOnTouchListener(null);
            setFocusable(false);
        } else {
            setFocusable(true);
            setOnTouchListener(mTouchListener);
        }
    }

    // Controls whether Buffering events also show the percentage text next to the spinner.
    public void setShowBufferingText(boolean showBufferingText) {
        this.showBufferingText = showBufferingText;
    }

    // Hides the controls when the five-second timer from resetOSDTime expires.
    public Runnable osdTimeRunnable = new Runnable() {
        @Override
        public void run() {
            hideControl();
        }
    };

    // Opens the track dialog and applies the chosen track id to the player for the given type. Ids
    // come straight from the player's track descriptions, the same id space in which
    // setSpuTrack(-1) is used to turn subtitles off.
    private void showTrackListDialog(final String type, ArrayList<TrackModel> fromMediaTracks) {
        if (fromMediaTracks != null && mMediaPlayer != null) {
            CustomDialogs.showTrackInfoDialog(mContext, type, fromMediaTracks, new DialogInterface.trackRecyclerDialog() {
                @Override
                public void onTrackSelected(TrackModel track) {
                    if (type.equalsIgnoreCase("video")) {
                        mMediaPlayer.setVideoTrack(track.getId());
                        Log.d("==SelectedVideoTrack", track.toString());
                    } else if (type.equalsIgnoreCase("audio")) {
                        mMediaPlayer.setAudioTrack(track.getId());
                        Log.d("==SelectedAudioTrack", track.toString());
                    } else if (type.equalsIgnoreCase("subtitle")) {
                        mMediaPlayer.setSpuTrack(track.getId());
                        Log.d("==SelectedSubTitleTrack", track.toString());

                    }
                }
            });

        }
    }

    // Builds a TrackModel list from the player's tracks of the given type, marking the track whose
    // id matches the current selection, then opens the dialog. When the player reports no tracks,
    // or the type matches none of the three, the array stays null and only the exact type
    // "subtitle" gets a toast.
    public void getTrackInfo(String type) {
        if (mMediaPlayer != null) {
            ArrayList<TrackModel> fromMediaTracks;

            MediaPlayer.TrackDescription[] mTrackDesc = null;
            int selectedTrackId = -1;
            if (type.equalsIgnoreCase("video")) {
                mTrackDesc = mMediaPlayer.getVideoTracks();
                selectedTrackId = mMediaPlayer.getVideoTrack();
            } else if (type.equalsIgnoreCase("audio")) {
                mTrackDesc = mMediaPlayer.getAudioTracks();
                selectedTrackId = mMediaPlayer.getAudioTrack();
            } else if (type.equalsIgnoreCase("subtitle")) {
                mTrackDesc = mMediaPlayer.getSpuTracks();
                selectedTrackId = mMediaPlayer.getSpuTrack();
            }

            if (mTrackDesc != null) {
                fromMediaTracks = new ArrayList<>();
                for (int i = 0; i < mTrackDesc.length; i++) {
                    MediaPlayer.TrackDescription trackDescription = mTrackDesc[i];
                    TrackModel track = new TrackModel();
                    track.setId(trackDescription.id);
                    track.setName(trackDescription.name);
                    track.setCurrentTrack(trackDescription.id == selectedTrackId);
                    fromMediaTracks.add(track);
                }
                showTrackListDialog(type, fromMediaTracks);
            } else {
                if (type.equals("subtitle")) {
                    Toast.makeText(mContext, "Subtitle not found.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // Every event first cancels the pending stuck-buffer restart, so only a Buffering event
    // followed by eight seconds with no other event triggers it.
    public MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {

            if (bufferStuckHandler != null) {
                bufferStuckHandler.removeCallbacks(bufferStuckRunnable);
            }

            if (mMediaPlayer == null) return;

            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    mBtnPlayPause.setImageResource(R.drawable.ic_pause);
                    // The first Playing event after this view is created turns subtitles off.
                    if (!initiallySubTitleDisabled) {
                        mMediaPlayer.setSpuTrack(-1);
                        initiallySubTitleDisabled = true;
                    }
                    // Seeks to the saved point once, for example 25.0 percent of 120,000 ms gives
                    // 30,000 ms. On this path the indicators stay visible until the next
                    // TimeChanged event hides them.
                    if (directlyPlayedFromSource && !isLiveContent) {

                        /*Seek to the resume position once playback of the new source starts*/

                        Log.d("SeekingTo", (long) ((resumePercentage / 100.0) * mMediaPlayer.getLength()) + " MS");
                        mMediaPlayer.setTime((long) ((resumePercentage / 100.0) * mMediaPlayer.getLength()));
                        directlyPlayedFromSource = false;

                    } else {
                        // The icon refresh follows the player's state, since togglePlayPause only
                        // reads isPlaying.
                        if (progressBar != null)
                            progressBar.setVisibility(GONE);
                        text_buffering.setVisibility(GONE);
                        togglePlayPause();
                    }

                    break;

                case MediaPlayer.Event.Buffering:
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);

                    if (showBufferingText) {
                        // The percentage appears only above 1 percent and is rounded, so 42.6
                        // shows as "Buffering..43%".
                        if (event.getBuffering() > 1.0f) {
                            text_buffering.setVisibility(VISIBLE);
                            text_buffering.setText((MessageFormat.format("Buffering..{0}%", (Math.round(event.getBuffering())))));
                        }
                    }


                    // If the player is still not playing eight seconds after this Buffering event,
                    // with no other event in between, the source is reopened through prepare.
                    bufferStuckHandler = new Handler();
                    bufferStuckRunnable = new Runnable() {
                        @Override
                        public void run() {

                            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                                prepare();
                            }
                        }
                    };
                    bufferStuckHandler.postDelayed(bufferStuckRunnable, 8 * 1000);

                    break;
                case MediaPlayer.Event.TimeChanged:
                    if (progressBar != null)
                        progressBar.setVisibility(GONE);
                    text_buffering.setVisibility(GONE);

                    break;
                case MediaPlayer.Event.EncounteredError:
                    // With retryCount at 1 to 5 the toast reads, for example, "(3/5)" and a reopen
                    // is scheduled three seconds later; once it reaches 6 only the error text is
                    // shown.
                    if (retryCount <= 5) {
                        Toast.makeText(mContext, StringHelper.builder("Error! Can't Play this video (").append(retryCount).append("/5)").toString(), Toast.LENGTH_LONG).show();
                        retryCount += 1;
                        mRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                prepare();
                            }
                        }, 3 * 1000);

                    } else {

                        progressBar.setVisibility(GONE);
                        text_buffering.setVisibility(GONE);
                        text_error.setVisibility(VISIBLE);
                    }
                    if (bufferStuckHandler != null) {
                        bufferStuckHandler.removeCallbacks(bufferStuckRunnable);
                    }
                    break;
                // A media change resets the UI state only; playback is started again through
                // prepareAsync.
                case MediaPlayer.Event.MediaChanged:
                    reset();
                    break;
                // Paused only refreshes the play/pause icon to match the player.
                case MediaPlayer.Event.Paused:
                    togglePlayPause();
                    break;
                default:
                    break;


            }

        }
    };


    // Only updates the icon to match the player state; it does not change playback.
    private void togglePlayPause() {
        if (mMediaPlayer == null)
            return;

        if (mMediaPlayer.isPlaying()) {
            mBtnPlayPause.setImageResource(R.drawable.ic_pause);
        } else {
            mBtnPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    // Cycles to the next scale type in a fixed order of six, wrapping from SURFACE_ORIGINAL back
    // to SURFACE_BEST_FIT. A current scale that is not in the list gives index −1, so it moves to
    // the first entry. Requires initPlayer to have run.
    public void setVLCPlayerAspectRatio() {
        List<MediaPlayer.ScaleType> resList = new ArrayList<>(Arrays.asList(MediaPlayer.ScaleType.SURFACE_BEST_FIT, MediaPlayer.ScaleType.SURFACE_FIT_SCREEN,
                        MediaPlayer.ScaleType.SURFACE_4_3, MediaPlayer.ScaleType.SURFACE_16_9, MediaPlayer.ScaleType.SURFACE_FILL,
                        MediaPlayer.ScaleType.SURFACE_ORIGINAL));

        int index = resList.indexOf(mMediaPlayer.getVideoScale());
        if (index == resList.size() - 1) {
            mMediaPlayer.setVideoScale(resList.get(0));
        } else {
            mMediaPlayer.setVideoScale(resList.get(index + 1));
        }
    }

}
