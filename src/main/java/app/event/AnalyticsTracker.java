package app.event;

import android.util.Log;

/** Writes the app's events to logcat; nothing is sent anywhere. */
public class AnalyticsTracker {

    public AnalyticsEvent createEvent(AnalyticsEvent.Category category, String name, String label) {
        return new AnalyticsEvent(category, name, label);
    }

    /**
     * Returns the event unchanged; it is the step between creation and sending.
     */
    public AnalyticsEvent prepareEvent(AnalyticsEvent event) {
        return event;
    }

    public void sendEvent(AnalyticsEvent event) {
        // Checked for each event, so changing Analytics.logEnabled takes effect at once.
        if (Analytics.logEnabled) {
            Log.d("Analytics", event.category + "/" + event.name + " " + event.label + " " + event.values);
        }
    }
}
