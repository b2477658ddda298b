/*
 * Serializable wrapper around a non-null regex Pattern; a null pattern throws
 * NullPointerException, and toString returns the regex source.
 */
package app.event;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Pattern;

public final class SerializablePattern extends PatternBase implements Serializable {
    public final Pattern pattern;

    public SerializablePattern(Pattern pattern) {
        Objects.requireNonNull(pattern);
        this.pattern = pattern;
    }

    @Override
    public final String toString() {
        return this.pattern.toString();
    }
}
