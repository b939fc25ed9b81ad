/*
 * Rebuilds an AdRequestParcel from a parcel written in the field-header format. It reads fields by
 * id until the recorded end position, then passes them to the thirteen-argument constructor. Field
 * 8 is an array of nested AdRequestParcel objects read with this same creator, so the format can
 * nest. newArray only allocates a typed array of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdRequestParcelCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new AdRequestParcel[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // beginHeader returns the end position of this object's data, and the loop below stops
        // there so it never reads into data that follows.
        int end = ParcelReader.beginHeader(parcel);
        // Fields absent from the parcel keep these defaults: null, 0 or false.
        String field2 = null;
        AdRequestParcel[] field8 = null;
        int field3 = 0;
        int field4 = 0;
        boolean field5 = false;
        int field6 = 0;
        int field7 = 0;
        boolean field9 = false;
        boolean field10 = false;
        boolean field11 = false;
        boolean field12 = false;
        boolean field13 = false;
        boolean field14 = false;
        while (parcel.dataPosition() < end) {
            int readFieldHeader = ParcelReader.readFieldHeader(parcel);
            // Fields may arrive in any order, and a repeated id overwrites the earlier value.
            switch (ParcelReader.getFieldId(readFieldHeader)) {
                case 2:
                    field2 = ParcelReader.createString(parcel, readFieldHeader);
                    break;
                case 3:
                    field3 = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 4:
                    field4 = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 5:
                    field5 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 6:
                    field6 = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 7:
                    field7 = ParcelReader.readInt(parcel, readFieldHeader);
                    break;
                case 8:
                    field8 = ParcelReader.createTypedArray(parcel, readFieldHeader, AdRequestParcel.CREATOR);
                    break;
                case 9:
                    field9 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 10:
                    field10 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 11:
                    field11 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 12:
                    field12 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 13:
                    field13 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                case 14:
                    field14 = ParcelReader.readBoolean(parcel, readFieldHeader);
                    break;
                // Unknown ids are handed to skipUnknownField instead of failing the read, so the
                // loop can go on to later known fields.
                default:
                    ParcelReader.skipUnknownField(parcel, readFieldHeader);
                    break;
            }
        }
        // Called with the same end value that beginHeader returned, closing that header before the
        // object is built.
        ParcelReader.finishHeader(parcel, end);
        // Arguments are passed in field-id order, 2 through 14.
        return new AdRequestParcel(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14);
    }
}
