/*
 * Models a time zone with a fixed standard offset and two alternating rules, choosing at each
 * instant the rule in force. selectZone, nextTransition and previousTransition ask both rules for
 * their next or previous switch, passing each rule the other's offset. When a rule throws, they
 * fall back to the input instant; the two transition methods also fall back when a result's sign
 * shows overflow. nameAt and offsetAt go through selectZone.
 */
package app.event;

public final class ZonePair extends ZoneBase {
    public final int standardOffset;
    public final ZoneRule earlier, later;

    public ZonePair(String id, int standardOffset, ZoneRule earlier, ZoneRule later) {
        super(id);
        this.standardOffset = standardOffset;
        this.earlier = earlier;
        this.later = later;
    }

    @Override
    public String nameAt(long millis) {
        return selectZone(millis).name;
    }

    @Override public int standardOffsetAt(long millis) {
        return standardOffset;
    }

    @Override public int offsetAt(long millis) {
        var selected = selectZone(millis);
        // For example, a standard offset of 3600000 plus a selected rule offset of 3600000 gives
        // 7200000.
        return standardOffset + selected.offset;
    }

    @Override public boolean isFixed() {
        return false;
    }

    @Override public long nextTransition(long millis) {
        var standard = standardOffset;
        var earlierRule = earlier;
        var laterRule = later;

        long t1;
        try {
            t1 = earlierRule.next(millis, standard, laterRule.offset);
            // A negative result for a positive instant means the computation overflowed
            if (millis > 0 && t1 < 0) {
                t1 = millis;
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            t1 = millis;
        }

        long t2;
        try {
            t2 = laterRule.next(millis, standard, earlierRule.offset);
            if (millis > 0 && t2 < 0) {
                t2 = millis;
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            t2 = millis;
        }

        // The nearer of the two switches wins: for example, 500 and 800 give 500.
        return t1 > t2 ? t2 : t1;
    }

    @Override public long previousTransition(long millis) {
        // The search starts one past millis, and one is taken off the later of the two results, so
        // switches found at 1000 and 1500 give 1499.
        millis++;

        final var standard = standardOffset;
        final var earlierRule = earlier;
        final var laterRule = later;

        long t1;
        try {
            t1 = earlierRule.previous(millis, standard, laterRule.offset);
            // A positive result for a negative instant means the computation overflowed
            if (millis < 0 && t1 > 0) {
                t1 = millis;
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            t1 = millis;
        }

        long t2;
        try {
            t2 = laterRule.previous(millis, standard, earlierRule.offset);
            if (millis < 0 && t2 > 0) {
                t2 = millis;
            }
        } catch (IllegalArgumentException | ArithmeticException e) {
            t2 = millis;
        }

        return (t1 > t2 ? t1 : t2) - 1;
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Equal only when id, standard offset and both rules all match.
        if (obj instanceof ZonePair that) {
            return this.id.equals(that.id)
                   && this.standardOffset == that.standardOffset
                   && this.earlier.equals(that.earlier)
                   && this.later.equals(that.later);
        }

        return false;
    }

    public final ZoneRule selectZone(long millis) {
        var standard = standardOffset;
        var earlierRule = earlier;
        var laterRule = later;

        long t1;
        try {
            t1 = earlierRule.next(millis, standard, laterRule.offset);
        } catch (IllegalArgumentException | ArithmeticException e) {
            t1 = millis;
        }

        long t2;
        try {
            t2 = laterRule.next(millis, standard, earlierRule.offset);
        } catch (IllegalArgumentException | ArithmeticException e) {
            t2 = millis;
        }

        // If the earlier rule switches in no later than the later rule, the later rule is the one
        // in force now. For example, t1 = 1000 and t2 = 5000 select the later rule.
        return t1 <= t2 ? laterRule : earlierRule;
    }
}
