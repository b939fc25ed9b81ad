// Stand-ins for outside library code: the protobuf-lite message (hd1, with its builder hd1.b), the
// empty extension registry (et2) and parse error (cu2) behind ProtoParcelable, its Parcelable base
// (w50) and its creator (ng2). hd1 keeps the fields it parsed, in order, and writes them back in
// the wire format (varint, fixed64, length-delimited and fixed32 fields).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

final class hd1 {
    private final List<long[]> numbers = new ArrayList<>();
    private final List<byte[]> bytes = new ArrayList<>();

    static hd1 a(byte[] data, et2 registry) throws cu2 {
        hd1 message = new hd1();
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (in.hasRemaining()) {
                long tag = varint(in);
                if (tag >>> 3 == 0) {
                    throw new cu2("field number 0");
                }
                long value = 0;
                byte[] content = null;
                switch ((int) tag & 7) {
                    case 0:
                        value = varint(in);
                        break;
                    case 1:
                        value = in.getLong();
                        break;
                    case 2:
                        content = new byte[(int) varint(in)];
                        in.get(content);
                        break;
                    case 5:
                        value = in.getInt();
                        break;
                    default:
                        throw new cu2("unsupported wire type in tag " + tag);
                }
                message.numbers.add(new long[] {tag, value});
                message.bytes.add(content);
            }
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            throw new cu2("message ends inside a field");
        }
        return message;
    }

    byte[] d() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < numbers.size(); i++) {
            long tag = numbers.get(i)[0];
            long value = numbers.get(i)[1];
            writeVarint(out, tag);
            switch ((int) tag & 7) {
                case 0:
                    writeVarint(out, value);
                    break;
                case 2:
                    writeVarint(out, bytes.get(i).length);
                    out.write(bytes.get(i), 0, bytes.get(i).length);
                    break;
                default:
                    int width = (tag & 7) == 1 ? 8 : 4;
                    for (int b = 0; b < width; b++) {
                        out.write((int) (value >>> 8 * b));
                    }
            }
        }
        return out.toByteArray();
    }

    private static long varint(ByteBuffer in) throws cu2 {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
        throw new cu2("malformed varint");
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    // The builder of the signal message: it keeps the value set on it.
    static final class b extends cp1 {
    }
}

final class et2 {
    private static final et2 EMPTY = new et2();

    static et2 c() {
        return EMPTY;
    }
}

final class cu2 extends java.io.IOException {
    cu2(String message) {
        super(message);
    }
}

abstract class w50 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

final class ng2 implements Parcelable.Creator<ProtoParcelable> {
    @Override
    public ProtoParcelable createFromParcel(Parcel in) {
        int end = ParcelReader.beginHeader(in);
        int protoId = 0;
        byte[] bytes = null;
        while (in.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    protoId = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    bytes = ParcelReader.createByteArray(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        ParcelReader.finishHeader(in, end);
        return new ProtoParcelable(protoId, bytes);
    }

    @Override
    public ProtoParcelable[] newArray(int size) {
        return new ProtoParcelable[size];
    }
}
