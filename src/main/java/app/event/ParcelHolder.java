/*
 * Parcelable wrapper for one HeldParcelable, written as numbered field 1 inside an object span
 * that beginObject opens and finishObject closes using the returned start.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHolder extends ParcelableBase {
    public static final Parcelable.Creator<ParcelHolder> CREATOR = new ParcelHolderCreator();
    public final HeldParcelable value;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelUtil.beginObject(parcel, 20293);
        ParcelUtil.writeParcelable(parcel, 1, this.value, i, false);
        ParcelUtil.finishObject(parcel, start);
    }

    public ParcelHolder(HeldParcelable value) {
        this.value = value;
    }
}
