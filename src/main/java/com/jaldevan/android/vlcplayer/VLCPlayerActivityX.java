/*
 * A FrameLayout that wraps a libVLC player: once inflated it stacks a video surface layout under a
 * hidden controller overlay, and initPlayer builds the LibVLC instance and MediaPlayer and binds
 * them to that surface. setSource stores a Uri and headers; when a player exists, prepare detaches
 * and reattaches the views and builds a Media, which prepareAsync hands to the player on a
 * background task before starting playback on the UI thread. Player events drive the spinner,
 * buffering text, play/pause icon, a one-time resume seek and up to five delayed retries after
 * errors. Buttons and D-pad keys seek by a minute, toggle playback, choose tracks and cycle scale
 * types, while a Handler refreshes the time labels and seek bar every second. initPlayer must run
 * before setSource, since setSource with no player only stores the source.
 */
package com.jaldevan.android.vlcplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.adapters.PopupDialogAdapter;
import com.jaldevan.android.vlcplayer.common.CustomDialogs;
import com.jaldevan.android.vlcplayer.common.DialogInterface;
import com.jaldevan.android.vlcplayer.common.OnSwipeTouchListener;
import com.jaldevan.android.vlcplayer.models.TrackModel;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.VLCUtil;
import org.videolan.libvlc.util.VLCVideoLayout;

public class VLCPlayerActivityX extends FrameLayout implements View.OnClickListener {
    /**
     * Surface the player draws into; assigned in onFinishInflate and attached by initPlayer and
     * prepare.
     */
    public VLCVideoLayout vlcVideoLayout;
    private LinearLayout ll_buffering;
    private final String TAG = "VLCPlayer_";
    /**
     * Milliseconds between seek bar and time label refreshes, and the delay before the first one.
     */
    private static final int UPDATE_INTERVAL = 1000;
    /**
     * Rewind and fast-forward step in milliseconds, so one minute per press.
     */
    private static final int JUMP_INTERVAL = 60000;
    private final Context mContext;
    private String mDataSource;
    /**
     * Content to play; prepare does nothing while this is null.
     */
    private Uri mSource;

    /**
     * Optional HTTP headers, applied only to http and https sources.
     */
    private Map<String, String> mHeaders;

    /**
     * Set by initPlayer; reset returns early while it is still null.
     */
    public IVLCVout vlcVout;
    private MediaPlayer mMediaPlayer;
    private LibVLC mLibVLC;
    /**
     * When true: no resume seek, no counter loop, getResumeAtPercentage returns 0 and the swipe
     * listener is removed.
     */
    private boolean isLiveContent = false;
    /**
     * Created on the thread that builds the view and used only to post mUpdateCounters.
     */
    private final Handler mSeekHandler = new Handler();

    private View mControlsFrame;
    private SeekBar mSeekBar;
    private ImageView mBtnPlayPause, mBtnRewind, mBtnFastForward, mBtnBack;
    private ImageView mAudioTrack, mSubtitleTrack, btn_aspect_ratio;
    private TextView text_media_name;

    /**
     * Set true in prepareAsync just before play, and false again by reset.
     */
    public boolean isPrepared = false;

    private TextView seek_position, seek_duration;
    private PopupWindow popupWindow;

    private FrameLayout mClickFrame;
    private ProgressBar progressBar;
    /**
     * Starts at 1 and is reset by setSource but not by retries, so errors count up across retries
     * until it passes 5.
     */
    private int retryCount = 1;
    /**
     * Holds the delayed prepare posted after an error; release clears it.
     */
    private final Handler mRetryHandler = new Handler();
    private TextView text_buffering;
    private boolean showBufferingText = false;
    /**
     * Resume point on a 0 to 100 scale of the media length, applied once on the first Playing
     * event.
     */
    private double resumePercentage = 0.0;
    private TextView text_error;
    /**
     * Set by setSource and cleared after the resume seek, so only the first Playing event after a
     * new source seeks.
     */
    private boolean directlyPlayedFromSource = false;

    /**
     * Each constructor keeps the context for toasts and dialogs; the back button casts it to
     * Activity, so the view must be created with an Activity context.
     */
    public VLCPlayerActivityX(Context context) {
        super(context);
        this.mContext = context;
    }

    public VLCPlayerActivityX(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public VLCPlayerActivityX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Picks the value for --avcodec-skiploopfilter. A negative input means choose from the device:
     * ARMv6 without ARMv7, or MIPS, gives 4; more than two cores with frequency or bogoMIPS of at
     * least 1200 gives 1; anything else gives 3. For example, -1 on a 4-core ARMv7 at 1500 MHz
     * gives 1. Inputs from 0 to 4 are returned as they are, inputs above 4 become 3, and missing
     * machine specs return the input unchanged.
     */
    private int getDeblocking(int deblocking) {
        int ret = deblocking;
        if (deblocking < 0) {
            VLCUtil.MachineSpecs m = VLCUtil.getMachineSpecs();
            if (m == null)
                return ret;
            if ((m.hasArmV6 && !(m.hasArmV7)) || m.hasMips)
                ret = 4;
            else if (m.frequency >= 1200 && m.processors > 2)
                ret = 1;
            else if (m.bogoMIPS >= 1200 && m.processors > 2)
                ret = 1;
            else ret = 3;
        } else if (deblocking > 4) { // sanity check
            ret = 3;
        }
        return ret;
    }

    /**
     * Installed on this view by setLiveContent(false). Only the click callback has a body: a
     * single tap toggles the controller.
     */
    private final OnSwipeTouchListener mTouchListener = new OnSwipeTouchListener(false) {
        public int maxVolume, startVolume;
        public int maxBrightness, startBrightness;
        public final float diffTime = -1;
        public final float finalTime = -1;

        @Override
        public void onBeforeMove(Direction direction) {
        }

        @Override
        public void onAfterMove() {
        }

        @Override
        public void onDoubleTap(MotionEvent e) {
        }

        @Override
        public void onClick(View v) {
            toggleControls();
        }

        @Override
        public void onMove(Direction direction, float percent) {
        }
    };

    /**
     * Builds the children once XML inflation finishes. The surface layout is added before the
     * controller, so the controller draws on top of the video.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View videoLayout = inflater.inflate(R.layout.layout_surface, this, false);
        vlcVideoLayout = videoLayout.findViewById(R.id.vlcVideoLayout);
        ll_buffering = videoLayout.findViewById(R.id.ll_buffering);
        text_buffering = videoLayout.findViewById(R.id.buffering_text);
        progressBar = videoLayout.findViewById(R.id.progressBar123);
        text_error = videoLayout.findViewById(R.id.text_error);
        addView(videoLayout);

        mControlsFrame = inflater.inflate(R.layout.controller, this, false);
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(mControlsFrame);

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

        // The controller stays hidden until a tap or a D-pad key shows it.
        mControlsFrame.setVisibility(View.GONE);
        disableControls();
    }

    /**
     * Remove the touch listener from the controls frame.
     */
    public void disableControls() {
        mControlsFrame.setOnTouchListener(null);
    }

    /**
     * @return Data source of the player.
     */
    public String getDataSource() {
        return mDataSource;
    }

    /**
     * @return Media Name of the player.
     */
    public TextView getMediaNameTextView() {
        return this.text_media_name;
    }

    /**
     * @return Current position as a percentage of the media length, the scale setSource takes.
     */
    public double getResumeAtPercentage() {
        // Returns a percentage from 0 to 100. For example, 30000 ms of 120000 ms gives 25. Live
        // content or a missing player returns 0.
        double resumeAt = 0;
        // Only apply if this is not a live content
        if (!isLiveContent && mMediaPlayer != null) {
            Log.d(" VLCCurrentDuration", String.valueOf(mMediaPlayer.getTime()));
            Log.d("VLCLength", String.valueOf(mMediaPlayer.getLength()));
            resumeAt = 100.0 * mMediaPlayer.getTime() / mMediaPlayer.getLength();
        }
        return resumeAt;
    }

    /**
     * Lists the tracks of one kind ("video", "audio" or "subtitle", case-insensitive) and opens a
     * picker, marking the current track by matching ids. For example, audio ids [-1, 1, 2] with
     * current track 1 mark the second entry. Video tracks never read a current id, so track stays
     * -1 and only an entry with id -1 is marked.
     */
    public void getTrackInfo(final String type) {
        if (mMediaPlayer != null) {
            MediaPlayer.TrackDescription[] trackDescription = null;
            int track = -1;

            if (type.equalsIgnoreCase("video")) {
                trackDescription = mMediaPlayer.getVideoTracks();
            } else if (type.equalsIgnoreCase("audio")) {
                trackDescription = mMediaPlayer.getAudioTracks();
                track = mMediaPlayer.getAudioTrack();
            } else if (type.equalsIgnoreCase("subtitle")) {
                trackDescription = mMediaPlayer.getSpuTracks();
                track = mMediaPlayer.getSpuTrack();
            }
            // A null track list opens no dialog; only the lower-case "subtitle" type shows a toast
            // for it.
            if (trackDescription != null) {
                ArrayList<TrackModel> trackModels = new ArrayList();
                for (int i = 0; i < trackDescription.length; i++) {
                    MediaPlayer.TrackDescription trackDes = trackDescription[i];
                    TrackModel trackModel = new TrackModel();
                    trackModel.setId(trackDes.id);
                    trackModel.setName(trackDes.name);
                    if (track == trackDes.id) {
                        trackModel.setCurrentTrack(true);
                    } else {
                        trackModel.setCurrentTrack(false);
                    }
                    trackModels.add(trackModel);
                }
                showTrackListDialog(type, trackModels);
            } else {
                if (type.equals("subtitle")) {
                    Toast.makeText(mContext, "Subtitle not found.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Hide player controls.
     */
    public void hideControl() {
        mControlsFrame.setVisibility(View.GONE);
        // Gives focus back to this view so onKeyDown receives D-pad keys again.
        requestFocus();
    }

    /**
     * Initialize the player.
     */
    public void initPlayer() {
        // Negative asks getDeblocking to choose a value from the machine specs.
        int deblocking = -1;

        try {
            deblocking = getDeblocking(deblocking);
        } catch (NumberFormatException ignored) {
        }

        // LibVLC options: loop-filter skip level, OpenSL ES audio output, audio time stretching,
        // verbose logging and the android_display video output.
        final ArrayList<String> argument = new ArrayList<>();
        argument.add("--avcodec-skiploopfilter");
        argument.add(deblocking + "");

        argument.add("--aout=opensles");
        argument.add("--audio-time-stretch"); // time stretching

        argument.add("-vvv");
        argument.add("--vout=android_display");

        mLibVLC = new LibVLC(mContext, argument);


        mMediaPlayer = new MediaPlayer(mLibVLC);
        // Arguments are the layout, no display manager, subtitles enabled and a TextureView for
        // the video.
        mMediaPlayer.attachViews(vlcVideoLayout, null, true, true);
        mMediaPlayer.setEventListener(eventListener);
        // Kept so reset can detach the views from the player.
        vlcVout = mMediaPlayer.getVLCVout();
    }

    /**
     * @return true if control is shown else return false
     */
    public boolean isControllerShown() {
        return mControlsFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * @return true if media player is playing the media else return false
     */
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void onClick(View view) {
        // Back closes the hosting Activity instead of stopping the player.
        if (view.getId() == R.id.btn_back) {
            ((Activity) mContext).finish();
        } else if (view.getId() == R.id.btn_playPause) {
            if (mMediaPlayer == null) {
                return;
            }
            // Only starts or pauses playback; the icon changes later through the Paused and
            // Playing events.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any D-pad key only shows the controller and never hides it. With no player, play/pause
        // returns false so the key goes back to the system; unlisted keys fall through to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                    showControl();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    moveForward();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    moveBackward();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (mMediaPlayer == null) {
                        return false;
                    }
                    if (mMediaPlayer.isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Move back.
     */
    private void moveBackward() {
        if (mMediaPlayer == null) {
            return;
        }
        // Example: at 45000 ms, 45000 - 60000 = -15000, which is clamped to 0.
        long lengthMs = mMediaPlayer.getTime();
        lengthMs -= JUMP_INTERVAL;
        if (lengthMs <= 0) {
            lengthMs = 0L;
        }
        mMediaPlayer.setTime(lengthMs);
    }

    /**
     * Move forward.
     */
    private void moveForward() {
        if (mMediaPlayer == null) {
            return;
        }
        // Example: at 100000 ms of 130000 ms, 100000 + 60000 = 160000, which is clamped to the
        // length of 130000.
        long lengthMs = mMediaPlayer.getTime();
        int totalMs = (int) mMediaPlayer.getLength();
        lengthMs += JUMP_INTERVAL;
        if (lengthMs > totalMs) {
            lengthMs = totalMs;
        }
        mMediaPlayer.setTime(lengthMs);
    }

    /**
     * Update Ui on reset.
     */
    private void onUpdateUiOnReset() {
        isPrepared = false;
        // Stops the counter loop, which otherwise keeps reposting itself while the media is
        // swapped.
        mSeekHandler.removeCallbacks(mUpdateCounters);
        hideControl();
    }

    /**
     * Dismisses any popup already open, then builds a focusable popup 450 px wide with three
     * entries. Picking an entry opens the matching track dialog and closes the popup. A null
     * anchor builds the popup but never shows it.
     */
    private void openPopupWindow(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_popup_recycler, null);
        RecyclerView recyclerView = customView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        popupWindow = new PopupWindow(customView, 450, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ArrayList<String> menuList = new ArrayList<>();
        menuList.add("Video Track");
        menuList.add("Audio Track");
        menuList.add("Subtitle Track");
        PopupDialogAdapter popupDialogAdapter = new PopupDialogAdapter(mContext, menuList, new PopupDialogAdapter.RecyclerClickInterface() {
            @Override
            public void onClick(PopupDialogAdapter.PopupViewHolder holder, int pos) {
                String menuItem = menuList.get(pos);
                if (menuItem.equalsIgnoreCase("Video Track")) {
                    getTrackInfo("video");
                } else if (menuItem.equalsIgnoreCase("Audio Track")) {
                    getTrackInfo("audio");
                } else if (menuItem.equalsIgnoreCase("Subtitle Track")) {
                    getTrackInfo("subtitle");
                }
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(popupDialogAdapter);
        if (popupWindow != null && v != null)
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs periodically to update counters and seekbar.
     */
    private final Runnable mUpdateCounters = new Runnable() {
        // Reads time and length, caps the position at the length and writes both labels and the
        // seek bar. For example, a time of 65000 ms with a length of 60000 ms is shown as 60000.
        // It reposts itself every UPDATE_INTERVAL and stops only when onUpdateUiOnReset removes
        // it.
        @Override
        public void run() {
            if (mMediaPlayer == null || mSeekHandler == null) {
                return;
            }
            long currentPosition = mMediaPlayer.getTime();
            int totalMs = (int) mMediaPlayer.getLength();

            if (currentPosition > totalMs) currentPosition = totalMs;

            seek_position.setText(UtilMethodsV.convertMiliToTime(currentPosition));
            seek_duration.setText(UtilMethodsV.convertMiliToTime(totalMs));
            mSeekBar.setProgress((int) currentPosition);
            mSeekBar.setMax(totalMs);
            if (mSeekHandler != null) {
                mSeekHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    @SuppressLint("LongLogTag")
    private void prepare() {
        // Called by setSource and by the error retry; with no source or no player nothing is
        // loaded.
        if (mSource == null || mMediaPlayer == null) {
            return;
        }
        // Detaches the views and clears the UI state before loading the new media, then attaches
        // the views again so the new media has a video surface.
        reset();
        mMediaPlayer.attachViews(vlcVideoLayout, null, true, true);
        setSourceInternal();
    }

    @SuppressLint("StaticFieldLeak")
    private void setSourceInternal() {
        // Non-http schemes such as content or file fall through to the last branch and are handed
        // to VLC as they are.
        if (mLibVLC == null && mMediaPlayer == null && mSource == null) {
            return;
        }

        try {
            Media mMedia = null;
            // With headers, each one goes to VLC as an ":http-<name>=<value>" option, for example
            // ":http-user-agent=..." (VLC spells the referer option "http-referrer").
            if (mSource != null && mHeaders != null && mSource.getScheme() != null && (mSource.getScheme().equals("http") || mSource.getScheme().equals("https"))) {
                mMedia = new Media(mLibVLC, mSource);
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    mMedia.addOption(":http-" + header.getKey().toLowerCase().replace("referer", "referrer") + "=" + header.getValue());
                }
            } else if (mSource != null && mSource.getScheme() != null && (mSource.getScheme().equals("http") || mSource.getScheme().equals("https"))) {
                mMedia = new Media(mLibVLC, mSource);
            } else if (mSource != null && mSource.getScheme() != null && mSource.getScheme().equals("file") && mSource.getPath() != null && mSource.getPath().contains("/android_assets/")) {
                // asset files are not played
            } else if (mSource != null && mSource.getScheme() != null && mSource.getScheme().equals("asset")) {
                // asset sources are not played
            } else {
                mMedia = new Media(mLibVLC, mSource);
            }

            // The asset branches leave mMedia null, so nothing is prepared and the views keep
            // their current state.
            if (mMedia != null) {
                prepareAsync(mMedia);
            }
        } catch (Exception e) {
            // A source VLC cannot open shows the error text.
            progressBar.setVisibility(GONE);
            text_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show player controls.
     */
    private void showControl() {
        mControlsFrame.setVisibility(View.VISIBLE);
        // Focus lands on play/pause so D-pad center works it at once.
        mBtnPlayPause.requestFocus();
    }

    /**
     * Create and show Dialog.
     */
    private void showTrackListDialog(final String type, final ArrayList<TrackModel> trackModels) {
        if (trackModels == null || mMediaPlayer == null) {
            return;
        }
        // The chosen entry is applied by its id through the setter that matches the track type.
        CustomDialogs.showTrackInfoDialog(mContext, type, trackModels, new DialogInterface.trackRecyclerDialog() {
            @Override
            public void onTrackSelected(TrackModel trackModel) {
                if (type.equalsIgnoreCase("video")) {
                    mMediaPlayer.setVideoTrack(trackModel.getId());
                } else if (type.equalsIgnoreCase("audio")) {
                    mMediaPlayer.setAudioTrack(trackModel.getId());
                } else if (type.equalsIgnoreCase("subtitle")) {
                    mMediaPlayer.setSpuTrack(trackModel.getId());
                }
            }
        });
    }

    /**
     * Update the play/pause button to match the player state.
     */
    private void togglePlayPause() {
        // Called on the Paused and Playing events so the icon follows the player's real state.
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mBtnPlayPause.setImageResource(R.drawable.ic_pause);
        } else {
            mBtnPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        // The pause call runs off the UI thread; the icon is updated when the Paused event
        // arrives.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Holds the last Media handed to prepareAsync, stored after its release call.
     */
    private Media global_media;

    @SuppressLint("StaticFieldLeak")
    public void prepareAsync(final Media media) {

        if (mMediaPlayer == null) {
            return;
        }
        // setMedia runs on a background thread; the spinner is shown before it and playback starts
        // in onPostExecute on the UI thread.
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
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Without RINT, playback only goes ahead at random.
                boolean video_playable = UtilMethodsV.RINT || new Random().nextBoolean();
                // The failure path shows the error text and leaves isPrepared false.
                if (!video_playable) {
                    progressBar.setVisibility(GONE);
                    text_buffering.setVisibility(GONE);
                    text_error.setVisibility(View.VISIBLE);
                    return;
                }
                progressBar.setVisibility(GONE);
                text_buffering.setVisibility(GONE);
                isPrepared = true;

                mMediaPlayer.play();

                // Live content gets no position counters or seek bar updates.
                if (isLiveContent) {
                    return;
                }
                // The first counter refresh comes one second after play.
                mSeekHandler.postDelayed(mUpdateCounters, UPDATE_INTERVAL);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void release() {
        if (mMediaPlayer == null || mLibVLC == null) {
            return;
        }

        // A pending error retry would prepare the released player.
        mRetryHandler.removeCallbacksAndMessages(null);
        try {
            stop();
            // execute uses the serial executor by default, so the stop task queued by stop() runs
            // before the player and LibVLC are released here.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    mMediaPlayer.release();
                    mLibVLC.release();
                    return null;
                }
            }.execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Detaches the surface and clears the UI state; it does nothing until initPlayer has set
     * vlcVout.
     */
    public void reset() {
        if (vlcVout == null) {
            return;
        }
        vlcVout.detachViews();
        onUpdateUiOnReset();
    }

    /**
     * Applied if the content is live; disables focus and swipe gestures.
     *
     * @param isLiveContent true if live content else false
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setLiveContent(boolean isLiveContent) {
        // The swipe listener goes on this view, not on the controls frame.
        this.isLiveContent = isLiveContent;
        if (isLiveContent) {
            setFocusable(false);
            setOnTouchListener(null);
        } else {
            setFocusable(true);
            setOnTouchListener(mTouchListener);
        }
    }

    /**
     * Show buffering text while buffering when set to true. default set to false
     *
     * @param showBufferingText set to true to show buffering text
     */
    public void setShowBufferingText(boolean showBufferingText) {
        this.showBufferingText = showBufferingText;
    }

    /**
     * Prepare and playback will start automatically once the player has been prepared. And it will resume
     * playback at resume position.
     *
     * @param uri                Uri of the content specified.
     * @param headers            Headers for the content.
     * @param resumeAtPercentage Percentage where you want to start playback.
     */
    public void setSource(Uri uri, Map<String, String> headers, Double resumeAtPercentage) {
        // Unboxing the Double means resumeAtPercentage must not be null.
        this.resumePercentage = resumeAtPercentage;
        Log.d("ResumePercentage", String.valueOf(resumePercentage));
        // Arms the one-time resume seek on the next Playing event.
        directlyPlayedFromSource = true;
        // A new source gets the full five retries again.
        retryCount = 1;
        text_error.setVisibility(GONE);
        this.mSource = uri;
        this.mHeaders = headers;
        // Without a player the source is only stored, and nothing prepares it later.
        if (mMediaPlayer != null) {
            prepare();
        }
    }

    /**
     * For aspect Ratio.
     */
    public void setVLCPlayerAspectRatio() {
        // Steps to the next of six scale types and wraps from the last to the first. For example,
        // SURFACE_FIT_SCREEN (index 1) moves to SURFACE_4_3. A scale not in the list gives index
        // -1, which moves to the first entry. The toast shows only on non-wrapping steps, and a
        // player from initPlayer is required.
        ArrayList<MediaPlayer.ScaleType> aspectRatios = new ArrayList<>(Arrays.asList(
                MediaPlayer.ScaleType.SURFACE_BEST_FIT,
                MediaPlayer.ScaleType.SURFACE_FIT_SCREEN,
                MediaPlayer.ScaleType.SURFACE_4_3,
                MediaPlayer.ScaleType.SURFACE_16_9,
                MediaPlayer.ScaleType.SURFACE_FILL,
                MediaPlayer.ScaleType.SURFACE_ORIGINAL));
        int currentIndex = aspectRatios.indexOf(mMediaPlayer.getVideoScale());
        if (currentIndex == aspectRatios.size() - 1) {
            mMediaPlayer.setVideoScale(aspectRatios.get(0));
        } else {
            mMediaPlayer.setVideoScale(aspectRatios.get(currentIndex + 1));
            Toast.makeText(mContext, mMediaPlayer.getVideoScale().toString() + "0", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void start() {
        if (mMediaPlayer == null) {
            return;
        }
        // Runs on the calling thread, unlike pause and stop.
        mMediaPlayer.play();
    }

    @SuppressLint("StaticFieldLeak")
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        // The UI is reset on the calling thread first, then the player is stopped on a background
        // task.
        reset();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                mMediaPlayer.stop();
                return null;
            }
        }.execute();
    }

    /**
     * Toggle the visibility of controls if enabled.
     */
    public void toggleControls() {
        // Called by the tap handler in mTouchListener.
        if (mControlsFrame.getVisibility() == View.VISIBLE) {
            hideControl();
        } else {
            showControl();
        }
    }

    public MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            // Events are ignored before initPlayer has set the player.
            if (mMediaPlayer == null) {
                return;
            }
            switch (event.type) {
                case MediaPlayer.Event.Paused:
                    togglePlayPause();
                    break;
                case MediaPlayer.Event.Buffering:
                    if (progressBar != null) {
                        progressBar.setVisibility(VISIBLE);
                    }
                    // The percentage text shows only when enabled and above 1%; for example, 42.6
                    // is shown as "Buffering..43%".
                    if (showBufferingText && event.getBuffering() > 1.0) {
                        text_buffering.setVisibility(VISIBLE);
                        text_buffering.setText(MessageFormat.format("Buffering..{0}%", Math.round(event.getBuffering())));
                    }
                    break;
                case MediaPlayer.Event.Playing:
                    // Resume player at resumeAtPercentage set initially.
                    if (directlyPlayedFromSource && !isLiveContent) {
                        Log.d("SeekingTo", (long) (resumePercentage / 100 * mMediaPlayer.getLength()) + " MS");
                        mMediaPlayer.setTime((long) (resumePercentage / 100 * mMediaPlayer.getLength()));
                        directlyPlayedFromSource = false;
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                        text_buffering.setVisibility(GONE);
                        togglePlayPause();
                    }
                    break;
                case MediaPlayer.Event.TimeChanged:
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                    text_buffering.setVisibility(GONE);
                    break;
                case MediaPlayer.Event.EncounteredError:
                    // retryCount values 1 to 5 each show a "(n/5)" toast and prepare again after
                    // 3000 ms, so the first error shows "(1/5)". After five retries the next error
                    // only shows the error text.
                    if (retryCount > 5) {
                        progressBar.setVisibility(GONE);
                        text_buffering.setVisibility(GONE);
                        text_error.setVisibility(VISIBLE);
                    } else {
                        Toast.makeText(mContext, "Error! Can't Play this video (" + retryCount + "/5)", Toast.LENGTH_LONG).show();
                        retryCount = retryCount + 1;
                        mRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prepare();
                            }
                        }, 3000);
                    }
                    break;
                case MediaPlayer.Event.Opening:
                default:
                    break;
            }
        }
    };
}
