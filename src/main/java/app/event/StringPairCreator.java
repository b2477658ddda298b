/*
 * Rebuilds a StringPair from a Parcel of tagged fields read up to the header's end position. Field
 * id 1 fills the first string and id 2 the second; other ids are skipped, and a field that never
 * appears stays null.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtil.readHeader(parcel);
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The id is the low 16 bits of the field header, so a header whose low half is 2 sets
            // second whatever the upper half holds.
            int i = readInt & 65535;
            if (i != 1) {
                if (i != 2) {
                    ParcelUtil.skipField(parcel, readInt);
                } else {
                    second = ParcelUtil.readString(parcel, readInt);
                }
            } else {
                first = ParcelUtil.readString(parcel, readInt);
            }
        }
        ParcelUtil.ensureAtEnd(parcel, end);
        return new StringPair(first, second);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPair[i];
    }
}
