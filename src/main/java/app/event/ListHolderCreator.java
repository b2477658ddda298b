/*
 * Rebuilds a ListHolder from a Parcel by walking the fields of a headed object. Only field 1 is
 * kept, read as a typed list of ListItem, and every other field is skipped. If field 1 is absent,
 * the holder is built from null.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListHolderCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new ListHolder[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        ArrayList arrayList = null;
        int startPosition = ParcelUtil.validateObjectHeader(parcel);
        // The value returned by validateObjectHeader bounds the loop, so fields are read while the
        // parcel position is below it.
        while (parcel.dataPosition() < startPosition) {
            int header = parcel.readInt();
            // The low 16 bits of each header carry the field id.
            if ((header & 65535) != 1) {
                ParcelUtil.skipUnknownField(parcel, header);
            } else {
                arrayList = ParcelUtil.createTypedList(parcel, header, ListItem.CREATOR);
            }
        }
        ParcelUtil.ensureAtEnd(parcel, startPosition);
        return new ListHolder(arrayList);
    }
}
