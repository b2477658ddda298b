/*
 * Holds the fields of an MLLT metadata frame: three reference spacing values and two per-reference
 * deviation arrays, with Parcelable support. The parcel constructor reads values in exactly the
 * order writeToParcel writes them, so the two must change together. Equality and hashCode cover
 * all five fields, comparing arrays by content.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class MlltFrame extends MetadataFrame {
    /**
     * The creator only delegates to the parcel constructor, so field order lives in one place.
     */
    public static final Parcelable.Creator<MlltFrame> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MlltFrame(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new MlltFrame[size];
        }
    };
    public final int framesBetweenReferences;
    public final int bytesBetweenReferences;
    public final int millisecondsBetweenReferences;
    public final int[] bytesDeviations;
    public final int[] millisecondsDeviations;

    public MlltFrame(Parcel parcel) {
        super("MLLT");
        framesBetweenReferences = parcel.readInt();
        bytesBetweenReferences = parcel.readInt();
        millisecondsBetweenReferences = parcel.readInt();
        // createIntArray reads a length-prefixed array, so either deviation array can come back
        // null if null was written.
        int[] is = parcel.createIntArray();
        int unused = PlatformInfo.sdkInt;
        this.bytesDeviations = is;
        millisecondsDeviations = parcel.createIntArray();
    }

    public MlltFrame(int framesBetweenReferences, int bytesBetweenReferences, int millisecondsBetweenReferences, int[] bytesDeviations, int[] millisecondsDeviations) {
        super("MLLT");
        this.framesBetweenReferences = framesBetweenReferences;
        this.bytesBetweenReferences = bytesBetweenReferences;
        this.millisecondsBetweenReferences = millisecondsBetweenReferences;
        this.bytesDeviations = bytesDeviations;
        this.millisecondsDeviations = millisecondsDeviations;
    }

    @Override
    public int describeContents() {
        // Zero, because the frame holds only ints and int arrays and no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            // Requires the exact class, so an object of any other class never compares equal.
            if (MlltFrame.class == cls) {
                MlltFrame mlltFrame = (MlltFrame) obj;
                // equal stays true, so the ternary yields true only when all three ints and both
                // arrays match; any single difference yields false.
                return framesBetweenReferences != mlltFrame.framesBetweenReferences || bytesBetweenReferences != mlltFrame.bytesBetweenReferences || this.millisecondsBetweenReferences != mlltFrame.millisecondsBetweenReferences || !Arrays.equals(bytesDeviations, mlltFrame.bytesDeviations) || !Arrays.equals(millisecondsDeviations, mlltFrame.millisecondsDeviations) ? false : equal;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 17 * 31 = 527 and folds each field in with multiplier 31; with values 1, 2 and
        // 3, ((528 * 31 + 2) * 31 + 3) * 31 gives 15731663 before the arrays are added, and
        // overflow simply wraps.
        int i = (((527 + framesBetweenReferences) * 31 + bytesBetweenReferences) * 31 + millisecondsBetweenReferences) * 31;
        int i2 = (Arrays.hashCode(bytesDeviations) + i) * 31;
        return Arrays.hashCode(millisecondsDeviations) + i2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must stay in step with the parcel constructor: three ints, then byte
        // deviations, then millisecond deviations.
        parcel.writeInt(framesBetweenReferences);
        parcel.writeInt(bytesBetweenReferences);
        parcel.writeInt(millisecondsBetweenReferences);
        parcel.writeIntArray(bytesDeviations);
        parcel.writeIntArray(millisecondsDeviations);
    }
}
