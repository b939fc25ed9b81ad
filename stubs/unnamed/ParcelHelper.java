// Stand-ins for outside library code: the ads library's parcel helpers (ParcelHelper and
// ParcelUtils): an interface goes as its binder; a parcelable as 0 for null, else 1 and its
// contents; a boolean as an int.
package unnamed;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

class ParcelHelper {
    static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}

final class ParcelUtils extends ParcelHelper {
    static void write(Parcel parcel, IInterface value) {
        writeInterface(parcel, value);
    }

    static void write(Parcel parcel, Parcelable value) {
        writeParcelable(parcel, value);
    }
}
