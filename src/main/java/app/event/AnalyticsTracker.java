package app.event;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's events in a local log (memory and logcat); nothing is sent anywhere. */
public class AnalyticsTracker {
    public static final int MAX_EVENTS = 200;
    private final List<AnalyticsEvent> events = new ArrayList<>();

    public AnalyticsEvent createEvent(AnalyticsEvent.Category category, String name, String label) {
        return new AnalyticsEvent(category, name, label);
    }

    public AnalyticsEvent prepareEvent(AnalyticsEvent event) {
        event.time = System.currentTimeMillis();
        return event;
    }

    public synchronized void sendEvent(AnalyticsEvent event) {
        if (events.size() >= MAX_EVENTS) events.remove(0);
        events.add(event);
        if (Analytics.logEnabled) {
            Log.d("Analytics", event.category + "/" + event.name + " " + event.label + " " + event.values);
        }
    }

    /** A copy of the logged events, oldest first. */
    public synchronized List<AnalyticsEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
