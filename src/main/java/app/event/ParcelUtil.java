package app.event;

import android.text.TextUtils;

/** Argument checks used before calls to the sign-in service. */
public class ParcelUtil {
    /**
     * Returns the value unchanged; null or an empty string throws IllegalArgumentException.
     */
    public static String requireNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
