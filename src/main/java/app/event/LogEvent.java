/*
 * Holds one logged event as seven public final fields and gives it value equality against the
 * EventBase type. The getters return the fields directly. equals reads the other side through
 * EventBase getters, so an event of another EventBase subtype with the same values compares equal.
 * hashCode mixes the same seven fields in declaration order, and toString prints them in that
 * order.
 */
package app.event;

import java.util.Arrays;

public final class LogEvent extends EventBase {
    public final long eventTimeMs;
    /**
     * Boxed, so it may be null; equals and hashCode test for null explicitly instead of unboxing.
     */
    public final Integer eventCode;
    public final long eventUptimeMs;
    /**
     * Stored by reference as given, so equals, hashCode and toString read the array's contents at
     * call time. A null array equals only another null array.
     */
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo networkConnectionInfo;

    public LogEvent(long eventTimeMs, Integer eventCode, long eventUptimeMs, byte[] sourceExtension, String sourceExtensionJsonProto3, long timezoneOffsetSeconds, NetworkConnectionInfo networkConnectionInfo) {
        this.eventTimeMs = eventTimeMs;
        this.eventCode = eventCode;
        this.eventUptimeMs = eventUptimeMs;
        this.sourceExtension = sourceExtension;
        this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
        this.timezoneOffsetSeconds = timezoneOffsetSeconds;
        this.networkConnectionInfo = networkConnectionInfo;
    }

    @Override
    public Integer getEventCode() {
        return this.eventCode;
    }

    @Override
    public long getEventTimeMs() {
        return this.eventTimeMs;
    }

    @Override
    public long getEventUptimeMs() {
        return this.eventUptimeMs;
    }

    @Override
    public NetworkConnectionInfo getNetworkConnectionInfo() {
        return this.networkConnectionInfo;
    }

    @Override
    public byte[] getSourceExtension() {
        return this.sourceExtension;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Accepts any EventBase, not only LogEvent, so the comparison runs on the values exposed
        // through the shared getters.
        if (obj instanceof EventBase) {
            EventBase eventBase = (EventBase) obj;
            // The cheap scalar fields are compared first. The array and string checks run only
            // when the time, code and uptime all match.
            if (this.eventTimeMs == eventBase.getEventTimeMs() && (this.eventCode != null ? this.eventCode.equals(eventBase.getEventCode()) : eventBase.getEventCode() == null) && this.eventUptimeMs == eventBase.getEventUptimeMs()) {
                // For another LogEvent the array field is read directly, otherwise through
                // getSourceExtension. Arrays.equals compares the arrays element by element.
                if (Arrays.equals(this.sourceExtension, eventBase instanceof LogEvent ? ((LogEvent) eventBase).sourceExtension : eventBase.getSourceExtension()) && (this.sourceExtensionJsonProto3 != null ? this.sourceExtensionJsonProto3.equals(eventBase.getSourceExtensionJsonProto3()) : eventBase.getSourceExtensionJsonProto3() == null) && this.timezoneOffsetSeconds == eventBase.getTimezoneOffsetSeconds()) {
                    NetworkConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
                    // A null networkConnectionInfo matches only a null on the other side.
                    return networkConnectionInfo == null ? eventBase.getNetworkConnectionInfo() == null : networkConnectionInfo.equals(eventBase.getNetworkConnectionInfo());
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public String getSourceExtensionJsonProto3() {
        return this.sourceExtensionJsonProto3;
    }

    @Override
    public long getTimezoneOffsetSeconds() {
        return this.timezoneOffsetSeconds;
    }

    @Override
    public int hashCode() {
        long eventTimeMs = this.eventTimeMs;
        Integer eventCode = this.eventCode;
        long eventUptimeMs = this.eventUptimeMs;
        String sourceExtensionJsonProto3 = this.sourceExtensionJsonProto3;
        long timezoneOffsetSeconds = this.timezoneOffsetSeconds;
        NetworkConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
        // Each step multiplies the running value by 1000003 and XORs in the next field's hash, and
        // null fields contribute 0. Longs are folded to int by XOR with their upper 32 bits.
        // Example: eventTimeMs 4294967301 (2^32 + 5) gives (2^32 + 5) ^ 1 = 2^32 + 4, which casts
        // to int 4.
        return ((((((((((((1000003 ^ ((int) (eventTimeMs ^ (eventTimeMs >>> 32)))) * 1000003) ^ (eventCode == null ? 0 : eventCode.hashCode())) * 1000003) ^ ((int) (eventUptimeMs ^ (eventUptimeMs >>> 32)))) * 1000003) ^ Arrays.hashCode(this.sourceExtension)) * 1000003) ^ (sourceExtensionJsonProto3 != null ? sourceExtensionJsonProto3.hashCode() : 0)) * 1000003) ^ ((int) (timezoneOffsetSeconds ^ (timezoneOffsetSeconds >>> 32)))) * 1000003) ^ (networkConnectionInfo != null ? networkConnectionInfo.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder innerBuilder = StringHelper.builder("LogEvent{eventTimeMs=");
        innerBuilder.append(this.eventTimeMs);
        innerBuilder.append(", eventCode=");
        innerBuilder.append(this.eventCode);
        innerBuilder.append(", eventUptimeMs=");
        innerBuilder.append(this.eventUptimeMs);
        innerBuilder.append(", sourceExtension=");
        // Arrays.toString renders the bytes as a bracketed list, or "null" when the array is null.
        innerBuilder.append(Arrays.toString(this.sourceExtension));
        innerBuilder.append(", sourceExtensionJsonProto3=");
        innerBuilder.append(this.sourceExtensionJsonProto3);
        innerBuilder.append(", timezoneOffsetSeconds=");
        innerBuilder.append(this.timezoneOffsetSeconds);
        innerBuilder.append(", networkConnectionInfo=");
        innerBuilder.append(this.networkConnectionInfo);
        innerBuilder.append("}");
        return innerBuilder.toString();
    }

    /**
     * Mirrors the event's fields with boxed types, so each one can be left null before a LogEvent
     * is built.
     */
    public static final class Builder extends EventBase.Builder {
        public Long eventTimeMs;
        public Integer eventCode;
        public Long eventUptimeMs;
        public byte[] sourceExtension;
        public String sourceExtensionJsonProto3;
        public Long timezoneOffsetSeconds;
        public NetworkConnectionInfo networkConnectionInfo;
    }
}
