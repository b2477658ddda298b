package app.event;

import java.time.OffsetDateTime;

/** An ISO-8601 / RFC 3339 date-time ("2025-01-31T00:00:00Z") as epoch milliseconds. */
public class TimestampValue {
    public final long millis;

    /** Throws java.time.format.DateTimeParseException for text of another form. */
    public TimestampValue(String text) {
        // The text is trimmed first. Text without an offset such as Z or +02:00 throws, and null
        // text throws NullPointerException.
        this.millis = OffsetDateTime.parse(text.trim()).toInstant().toEpochMilli();
    }
}
