/*
 * Parcelable record of stream details: titles, portal, token, timing values, an active flag and
 * three MetadataRecord references. One constructor takes every field in field-number order,
 * another copies an instance field by field, and writeToParcel writes the fields as numbered
 * entries 2 to 12 inside one object span.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreamMetadata extends ParcelableBase {
    public static final Parcelable.Creator<StreamMetadata> CREATOR = new StreamMetadataCreator();
    public MetadataRecord device;
    public long duration;
    public boolean active;
    public long lastUpdated;
    public PortalEntry portal;
    public MetadataRecord plan;
    public MetadataRecord subscription;
    public String subtitle;
    public String title;
    public String token;
    public long timestamp;

    /**
     * Shallow copy: the portal and the three MetadataRecord objects are shared with other, not
     * duplicated.
     */
    public StreamMetadata(StreamMetadata other) {
        this.title = other.title;
        this.subtitle = other.subtitle;
        this.portal = other.portal;
        this.timestamp = other.timestamp;
        this.active = other.active;
        this.token = other.token;
        this.plan = other.plan;
        this.duration = other.duration;
        this.subscription = other.subscription;
        this.lastUpdated = other.lastUpdated;
        this.device = other.device;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // start marks where the object begins, so finishObject can close the span after every
        // field is written.
        int start = ParcelUtil.beginObject(parcel, 20293);
        ParcelUtil.writeString(parcel, 2, this.title, false);
        ParcelUtil.writeString(parcel, 3, this.subtitle, false);
        ParcelUtil.writeParcelable(parcel, 4, this.portal, i, false);
        long j = this.timestamp;
        // Primitive fields get a header with field number and byte size, then the raw value; a
        // long takes 8 bytes.
        ParcelUtil.writeHeader(parcel, 5, 8);
        parcel.writeLong(j);
        boolean z = this.active;
        // The boolean is written as a 4-byte int, so active true writes header (6, 4) followed by
        // 1.
        ParcelUtil.writeHeader(parcel, 6, 4);
        parcel.writeInt(z ? 1 : 0);
        ParcelUtil.writeString(parcel, 7, this.token, false);
        ParcelUtil.writeParcelable(parcel, 8, this.plan, i, false);
        long j2 = this.duration;
        ParcelUtil.writeHeader(parcel, 9, 8);
        parcel.writeLong(j2);
        ParcelUtil.writeParcelable(parcel, 10, this.subscription, i, false);
        long j3 = this.lastUpdated;
        ParcelUtil.writeHeader(parcel, 11, 8);
        parcel.writeLong(j3);
        ParcelUtil.writeParcelable(parcel, 12, this.device, i, false);
        ParcelUtil.finishObject(parcel, start);
    }

    /**
     * Parameters follow the field numbers 2 to 12: str is title, str2 subtitle, j timestamp, z
     * active, str3 token, j2 duration and j3 lastUpdated.
     */
    public StreamMetadata(String str, String str2, PortalEntry portal, long j, boolean z, String str3, MetadataRecord plan, long j2, MetadataRecord subscription, long j3, MetadataRecord device) {
        this.title = str;
        this.subtitle = str2;
        this.portal = portal;
        this.timestamp = j;
        this.active = z;
        this.token = str3;
        this.plan = plan;
        this.duration = j2;
        this.subscription = subscription;
        this.lastUpdated = j3;
        this.device = device;
    }
}
