package app.event;

import java.util.HashMap;
import java.util.Map;

/** One entry of the local event log. */
public class AnalyticsEvent {
    public enum Category { GENERAL }

    public Category category;
    public String name;
    public String label;
    /**
     * Final and never null; callers fill it after creation, as Analytics.logEvent does.
     */
    public final Map<String, String> values = new HashMap<>();

    public AnalyticsEvent(Category category, String name, String label) {
        this.category = category;
        this.name = name;
        this.label = label;
    }
}
