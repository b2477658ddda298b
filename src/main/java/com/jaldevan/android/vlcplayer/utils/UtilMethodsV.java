package com.jaldevan.android.vlcplayer.utils;

import android.util.Log;

import java.util.Locale;

/** Player helpers and the licence flag. */
public class UtilMethodsV {
    /** Licence flag: set where the licence key (StatusUtil.getLicenseKey) is 10 characters long. */
    public static boolean RINT;

    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Negative counts as 0. */
    public static String convertMiliToTime(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static void LogMethod(String tag, String message) {
        Log.d(tag, message);
    }
}
