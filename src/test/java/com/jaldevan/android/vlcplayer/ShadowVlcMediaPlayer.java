package com.jaldevan.android.vlcplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.MediaPlayer;

import java.lang.reflect.Constructor;

/**
 * Test-side shadow of libVLC's player engine (no native code here): holds the playing state,
 * time, length and tracks the test sets, records play/seek/track calls, and builds the
 * events a real engine would raise. setMedia is left real (setVideoScale reads the media).
 */
@Implements(value = MediaPlayer.class, isInAndroidSdk = false)
public class ShadowVlcMediaPlayer {

    /**
     * All state is static and shared by every player instance and test; call reset() between uses.
     */
    public static boolean playing;
    public static long time;
    public static long length;
    /**
     * -1 means setTime has not been called.
     */
    public static long lastSetTime = -1;
    public static int playCount;
    public static MediaPlayer.TrackDescription[] audioTracks;
    /**
     * -1 means no current audio track.
     */
    public static int audioTrack = -1;
    /**
     * Stays -1 until setAudioTrack is called.
     */
    public static int selectedAudioTrack = -1;

    public static void reset() {
        playing = false;
        time = 0;
        length = 0;
        lastSetTime = -1;
        playCount = 0;
        audioTracks = null;
        audioTrack = -1;
        selectedAudioTrack = -1;
    }

    @Implementation
    protected void play() {
        // Every play() counts, resumes included.
        playCount++;
        playing = true;
    }

    @Implementation
    protected void pause() {
        playing = false;
    }

    @Implementation
    protected void stop() {
        playing = false;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected long getTime() {
        return time;
    }

    @Implementation
    protected long getLength() {
        return length;
    }

    @Implementation
    protected long setTime(long newTime) {
        lastSetTime = newTime;
        // The new time is also the current time, so a later getTime returns it.
        time = newTime;
        return newTime;
    }

    @Implementation
    protected MediaPlayer.TrackDescription[] getAudioTracks() {
        return audioTracks;
    }

    @Implementation
    protected int getAudioTrack() {
        return audioTrack;
    }

    @Implementation
    protected boolean setAudioTrack(int index) {
        selectedAudioTrack = index;
        // This always reports success and leaves audioTrack as it is, so getAudioTrack keeps
        // returning the value the test set.
        return true;
    }

    /** An event as libVLC raises it (its constructors are not public). */
    public static MediaPlayer.Event event(int type) throws Exception {
        // The constructor is reached through reflection because it is not public.
        Constructor<MediaPlayer.Event> ctor = MediaPlayer.Event.class.getDeclaredConstructor(int.class);
        ctor.setAccessible(true);
        return ctor.newInstance(type);
    }

    public static MediaPlayer.TrackDescription track(int id, String name) throws Exception {
        Constructor<MediaPlayer.TrackDescription> ctor =
                MediaPlayer.TrackDescription.class.getDeclaredConstructor(int.class, String.class);
        ctor.setAccessible(true);
        return ctor.newInstance(id, name);
    }
}
