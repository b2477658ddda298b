/*
 * Presents a wrapped year field as a year-of-era field, with values running from 1 up to the
 * delegate's maximum. Arithmetic, rounding, remainder and the maximum are forwarded unchanged to
 * the delegate. get and set fold non-positive years into positive era years, and the range
 * duration comes from the chronology's era field.
 */
package app.event;

public final class DelegatingDateTimeField extends DelegatedDateTimeField {
    public final Chronology chronology;

    public DelegatingDateTimeField(DateTimeField dateTimeField, Chronology chronology) {
        super(dateTimeField, DateTimeFieldType.YEAR_OF_ERA);
        this.chronology = chronology;
    }

    @Override
    public long add(long l, int i) {
        return super.delegate.add(l, i);
    }

    @Override
    public long addLong(long l, long j) {
        return super.delegate.addLong(l, j);
    }

    @Override
    public int get(long l) {
        int i = super.delegate.get(l);
        // Years at or below zero map to 1 - i, so 0 becomes 1 and -1 becomes 2, while positive
        // years pass through unchanged.
        return i <= 0 ? 1 - i : i;
    }

    @Override
    public int getMaximumValue() {
        return super.delegate.getMaximumValue();
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    @Override
    public Timestamp getRangeDurationField() {
        return this.chronology.eraField;
    }

    @Override
    public long remainder(long l) {
        return super.delegate.remainder(l);
    }

    @Override
    public long roundCeiling(long l) {
        return super.delegate.roundCeiling(l);
    }

    @Override
    public long roundFloor(long l) {
        return super.delegate.roundFloor(l);
    }

    @Override
    public long set(long l, int i) {
        // Rejects any value outside 1 to the delegate maximum before any conversion is done.
        FieldUtils.verifyValueBounds(this, i, 1, getMaximumValue());
        // On an instant whose year is zero or below, the era value is turned back with 1 - i, so 5
        // becomes -4 and the delegate gets a year in its own numbering.
        if (this.chronology.getYear(l) <= 0) {
            i = 1 - i;
        }
        return super.delegate.set(l, i);
    }
}
