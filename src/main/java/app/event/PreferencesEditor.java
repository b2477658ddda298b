package app.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/** The app's settings, over the default SharedPreferences. */
public class PreferencesEditor {
    /**
     * Short stored key names. Changing either string leaves existing values unreadable, and reads
     * fall back to 0.
     */
    public static final String KEY_LAUNCH_COUNT = "alc";
    public static final String KEY_LAUNCH_THRESHOLD = "ri";
    public static final String KEY_PARENTAL_PASSWORD = "key_parental_control_password";
    public static final String KEY_FROM_LIVE_PLAYER = "key_from_live_player";
    public static final String KEY_RECORDING_PATH = "key_recording_path";
    public static final String KEY_RECORDING_TREE_URI = "key_recording_tree_uri";
    public static final String KEY_EXO_PLAYER = "key_exo_player";
    public static final String KEY_BUFFERING_TEXT = "key_buffering_text";
    public static final String KEY_AUTO_REFRESH = "key_auto_refresh";
    public static final String KEY_AUTO_START_ON_BOOT = "key_auto_start_on_boot";
    public static final String KEY_TIME_ZONE_OFFSET = "key_time_zone_offset";
    public static final String KEY_PREVIEW = "key_preview";
    public static final String KEY_FAVOURITES_ONLY = "key_favourites_only";
    public static final String KEY_SHOW_CLASSIC_FRAGMENT = "to_show_classic_fragment";
    public static final String KEY_STREAM_FORMAT = "key_stream_format";

    /**
     * Both are public and shared. Every setter below writes through this single editor and applies
     * at once.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferencesEditor(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is reused for the object's life. An edit made on it without apply() is
        // written by the next setter's apply().
        editor = preferences.edit();
    }

    /** Launches counted so far (the splash adds one per start). */
    public int getLaunchCount() {
        // 0 before the first counted launch and whenever nothing was stored.
        return preferences.getInt(KEY_LAUNCH_COUNT, 0);
    }

    /** The trial limit of launches, chosen at the first launch. */
    public int getLaunchThreshold() {
        // 0 until a threshold is stored, so "none chosen" and a limit of 0 read the same.
        return preferences.getInt(KEY_LAUNCH_THRESHOLD, 0);
    }

    /** The parental-control password, or null when none was set. */
    public String getParentalPassword() {
        return preferences.getString(KEY_PARENTAL_PASSWORD, null);
    }

    public void setFromLivePlayer(boolean fromLivePlayer) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getter already sees the new value.
        editor.putBoolean(KEY_FROM_LIVE_PLAYER, fromLivePlayer).apply();
    }

    /** Folder for recordings; by default the shared Movies folder. */
    public String getRecordingPath() {
        // No stored path means the default folder. The default is worked out on every call and
        // never saved.
        String path = preferences.getString(KEY_RECORDING_PATH, null);
        if (path == null) {
            File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            path = movies.getAbsolutePath();
        }
        return path;
    }

    /** Storage Access Framework tree URI of a recording folder outside shared storage, or null. */
    public String getRecordingTreeUri() {
        return preferences.getString(KEY_RECORDING_TREE_URI, null);
    }

    public boolean isExoPlayerEnabled() {
        // ExoPlayer is off unless switched on. Buffering text, auto refresh and preview default to
        // on.
        return preferences.getBoolean(KEY_EXO_PLAYER, false);
    }

    public boolean isBufferingTextShown() {
        return preferences.getBoolean(KEY_BUFFERING_TEXT, true);
    }

    public boolean isAutoRefreshEnabled() {
        return preferences.getBoolean(KEY_AUTO_REFRESH, true);
    }

    public boolean isAutoStartOnBoot() {
        return preferences.getBoolean(KEY_AUTO_START_ON_BOOT, false);
    }

    /** EPG time shift in whole hours: "0", "+N" or "-N". */
    public String getTimeZoneOffset() {
        // Kept as text, so callers parse the sign and number themselves. The default "0" means no
        // shift.
        return preferences.getString(KEY_TIME_ZONE_OFFSET, "0");
    }

    public boolean isPreviewEnabled() {
        return preferences.getBoolean(KEY_PREVIEW, true);
    }

    public void setFavouritesOnly(boolean favouritesOnly) {
        editor.putBoolean(KEY_FAVOURITES_ONLY, favouritesOnly).apply();
    }

    public void setShowClassicFragment(boolean show) {
        editor.putBoolean(KEY_SHOW_CLASSIC_FRAGMENT, show).apply();
    }

    /** Extension of live streams ("ts" or "m3u8"). */
    public String getStreamFormat() {
        // "ts" when nothing was stored.
        return preferences.getString(KEY_STREAM_FORMAT, "ts");
    }

    public void setExoPlayerEnabled(boolean enabled) {
        editor.putBoolean(KEY_EXO_PLAYER, enabled).apply();
    }

    /** The catch-up player: ExoPlayer unless set off (PlaybackActivity reads "use_exo_catchup"). */
    public boolean isCatchupExoPlayer() {
        // This literal key is shared with the setter below and with PlaybackActivity, so all three
        // must change together.
        return preferences.getBoolean("use_exo_catchup", true);
    }

    public void setCatchupExoPlayer(boolean enabled) {
        editor.putBoolean("use_exo_catchup", enabled).apply();
    }

    public void setBufferingTextShown(boolean shown) {
        editor.putBoolean(KEY_BUFFERING_TEXT, shown).apply();
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        editor.putBoolean(KEY_AUTO_REFRESH, enabled).apply();
    }

    public void setAutoStartOnBoot(boolean enabled) {
        editor.putBoolean(KEY_AUTO_START_ON_BOOT, enabled).apply();
    }

    /** Stores the EPG time shift: "0", "+N" or "-N" hours. */
    public void setTimeZoneOffset(String offset) {
        editor.putString(KEY_TIME_ZONE_OFFSET, offset).apply();
    }

    public void setPreviewEnabled(boolean enabled) {
        editor.putBoolean(KEY_PREVIEW, enabled).apply();
    }

    /** EPG fetch mode (PlaylistLoadActivity reads "key_epg_fetch_by"): true, in the background service. */
    public boolean isEpgInBackground() {
        // This literal key is also read by PlaylistLoadActivity, and the setter must use the same
        // string.
        return preferences.getBoolean("key_epg_fetch_by", true);
    }

    public void setEpgInBackground(boolean background) {
        editor.putBoolean("key_epg_fetch_by", background).apply();
    }

    /** Whether the zapping-buttons tip is no longer shown ("zapping_btns_dd"). */
    public boolean isZappingTipDismissed() {
        // Defaults to false, so the tip shows until it is dismissed once.
        return preferences.getBoolean("zapping_btns_dd", false);
    }

    public void setZappingTipDismissed(boolean dismissed) {
        editor.putBoolean("zapping_btns_dd", dismissed).apply();
    }

    /** The live overlay's channel list type, "Normal" or "Classic" ("key_list_type"). */
    public String getListType() {
        // Stored as free text with no check on the value. The default is "Normal".
        return preferences.getString("key_list_type", "Normal");
    }

    public void setListType(String listType) {
        editor.putString("key_list_type", listType).apply();
    }

    public void setRecordingPath(String path) {
        editor.putString(KEY_RECORDING_PATH, path).apply();
    }
}
