package app.event;

import android.content.Context;

import com.jaldevan.android.vlcplayer.R;

/** The licence key of this build: its app_name (as PlaylistLoadActivity computes it inline). */
public class StatusUtil {
    public static String getLicenseKey(Context context) {
        // The key is the app_name string resource, so renaming the app changes the key.
        return context.getResources().getString(R.string.app_name);
    }
}
