/*
 * Rebuilds an EventPayload from a Parcel written as a run of tagged fields. The leading header
 * gives the end position, and the loop reads one field header at a time until that position. The
 * low 16 bits of each header pick which of seven values to fill, unknown ids are skipped, and the
 * end check runs before the payload is built.
 */
package app.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class EventPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int limit = ParcelUtil.readHeader(parcel);
        // Any field absent from the parcel keeps these defaults: zero times, null strings and
        // bundle, and a false flag.
        long startTime = 0;
        long endTime = 0;
        String name = null;
        String value = null;
        String origin = null;
        Bundle bundle = null;
        boolean enabled = false;
        while (parcel.dataPosition() < limit) {
            int readInt = parcel.readInt();
            // Masking with 65535 keeps only the low 16 bits as the field id; a header whose low
            // half is 4 fills name, and one whose low half is 9 falls to the default branch.
            switch (65535 & readInt) {
                case 1:
                    startTime = ParcelUtil.readLong(parcel, readInt);
                    break;
                case 2:
                    endTime = ParcelUtil.readLong(parcel, readInt);
                    break;
                case 3:
                    enabled = ParcelUtil.readBoolean(parcel, readInt);
                    break;
                case 4:
                    name = ParcelUtil.readString(parcel, readInt);
                    break;
                case 5:
                    value = ParcelUtil.readString(parcel, readInt);
                    break;
                case 6:
                    origin = ParcelUtil.readString(parcel, readInt);
                    break;
                case 7:
                    bundle = ParcelUtil.readBundle(parcel, readInt);
                    break;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still be read,
                    // with those fields ignored.
                    ParcelUtil.skipField(parcel, readInt);
                    break;
            }
        }
        // The end check is given the limit from the header once the loop has stopped.
        ParcelUtil.ensureAtEnd(parcel, limit);
        return new EventPayload(startTime, endTime, enabled, name, value, origin, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EventPayload[i];
    }
}
