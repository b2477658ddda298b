package app.event;

import java.util.Map;

/** The app's event log (local only). */
public class Analytics {
    public static boolean logEnabled = true;
    public static AnalyticsTracker tracker = new AnalyticsTracker();

    public static boolean isEnabled() {
        // A null tracker turns every logEvent into a no-op, while logEnabled only silences the
        // logcat line.
        return tracker != null;
    }

    public static void logEvent(String name, Map<String, String> values) {
        if (!isEnabled()) return;
        AnalyticsEvent event = tracker.createEvent(AnalyticsEvent.Category.GENERAL, name, null);
        // values may be null; the event then keeps its empty map.
        if (values != null) event.values.putAll(values);
        tracker.sendEvent(tracker.prepareEvent(event));
    }
}
