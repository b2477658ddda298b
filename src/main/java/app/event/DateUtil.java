package app.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text for the UI. */
public final class DateUtil {

    private DateUtil() {
    }

    /** Epoch milliseconds in the given SimpleDateFormat pattern, e.g. "dd MMM yyyy". */
    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
