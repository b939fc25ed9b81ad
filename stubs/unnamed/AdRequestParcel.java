// Stand-in for outside library code: the ads library's size/request parcelable that
// AdRequestParcelCreator builds: fields 2 to 14 in the field-tagged parcel format, field 8 a nested
// array of the same type.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class AdRequestParcel implements Parcelable {
    @SuppressWarnings("unchecked")
    static final Parcelable.Creator<AdRequestParcel> CREATOR = new AdRequestParcelCreator();

    final String field2;
    final int field3;
    final int field4;
    final boolean field5;
    final int field6;
    final int field7;
    final AdRequestParcel[] field8;
    final boolean field9;
    final boolean field10;
    final boolean field11;
    final boolean field12;
    final boolean field13;
    final boolean field14;

    AdRequestParcel(String field2, int field3, int field4, boolean field5, int field6, int field7,
            AdRequestParcel[] field8, boolean field9, boolean field10, boolean field11, boolean field12,
            boolean field13, boolean field14) {
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.field7 = field7;
        this.field8 = field8;
        this.field9 = field9;
        this.field10 = field10;
        this.field11 = field11;
        this.field12 = field12;
        this.field13 = field13;
        this.field14 = field14;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginHeader(out);
        ParcelWriter.writeString(out, 2, field2, false);
        ParcelWriter.writeInt(out, 3, field3);
        ParcelWriter.writeInt(out, 4, field4);
        ParcelWriter.writeBoolean(out, 5, field5);
        ParcelWriter.writeInt(out, 6, field6);
        ParcelWriter.writeInt(out, 7, field7);
        ParcelWriter.writeTypedArray(out, 8, field8, flags, false);
        ParcelWriter.writeBoolean(out, 9, field9);
        ParcelWriter.writeBoolean(out, 10, field10);
        ParcelWriter.writeBoolean(out, 11, field11);
        ParcelWriter.writeBoolean(out, 12, field12);
        ParcelWriter.writeBoolean(out, 13, field13);
        ParcelWriter.writeBoolean(out, 14, field14);
        ParcelWriter.finishHeader(out, start);
    }
}
