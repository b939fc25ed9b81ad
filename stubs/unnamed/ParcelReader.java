// Stand-ins for outside library code: the ads library's field-tagged parcel format: ParcelReader
// reads it, ParcelWriter writes it. An object is an object header and then its fields, each behind a field
// header: an int holding the field id in its low 16 bits and the field's byte size in its high 16
// bits, or 0xFFFF there and the size in the next int.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelReader {
    static final int OBJECT_ID = 0x4F45;

    // Returns the position where the object's fields end.
    static int beginHeader(Parcel parcel) {
        int size = size(parcel, readFieldHeader(parcel));
        return parcel.dataPosition() + size;
    }

    static int readFieldHeader(Parcel parcel) {
        return parcel.readInt();
    }

    static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    static int size(Parcel parcel, int header) {
        return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
    }

    static int readInt(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readInt();
    }

    static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    static String createString(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    static byte[] createByteArray(Parcel parcel, int header) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return value;
    }

    static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    static void skipUnknownField(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    static void finishHeader(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("object read to " + parcel.dataPosition() + ", not to " + end);
        }
    }
}

final class ParcelWriter {
    // Begins an object; returns the position its size is counted from.
    static int beginHeader(Parcel parcel) {
        return begin(parcel, ParcelReader.OBJECT_ID);
    }

    // Ends the object or field begun at start by writing its size.
    static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            empty(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (value == null) {
            empty(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeByteArray(value);
        finishHeader(parcel, start);
    }

    static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (value == null) {
            empty(parcel, id, writeNull);
            return;
        }
        int start = begin(parcel, id);
        parcel.writeTypedArray(value, flags);
        finishHeader(parcel, start);
    }

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF << 16 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void empty(Parcel parcel, int id, boolean writeNull) {
        if (writeNull) {
            parcel.writeInt(id);
        }
    }
}
