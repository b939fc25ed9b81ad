// Stand-ins for outside library code: the protobuf-lite signal message (with its builder
// SignalMessage.Builder) and the empty extension registry behind ProtoParcelable, its Parcelable
// base (AbstractSafeParcelable) and its creator (ProtoParcelableCreator). A parse error is an
// InvalidProtocolBufferException. SignalMessage keeps the fields it parsed, in order, and writes
// them back in the wire format (varint, fixed64, length-delimited and fixed32 fields).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each parsed field as its raw tag, numeric value and byte content, in the order read, and
 * toByteArray writes them back in that same order; unlike a protobuf-lite generated message, this
 * stub has no typed fields or accessors.
 */
final class SignalMessage {
    private final List<long[]> numbers = new ArrayList<>();
    private final List<byte[]> bytes = new ArrayList<>();

    /**
     * The registry argument is ignored in this stub, whereas protobuf-lite uses it to resolve
     * extension fields.
     */
    static SignalMessage parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        SignalMessage message = new SignalMessage();
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (in.hasRemaining()) {
                long tag = varint(in);
                if (tag >>> 3 == 0) {
                    throw new InvalidProtocolBufferException("field number 0");
                }
                long value = 0;
                byte[] content = null;
                // Group wire types 3 and 4 fail here, whereas protobuf-lite accepts them as
                // fields.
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
                        throw new InvalidProtocolBufferException("unsupported wire type in tag " + tag);
                }
                message.numbers.add(new long[] {tag, value});
                message.bytes.add(content);
            }
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            throw new InvalidProtocolBufferException("message ends inside a field");
        }
        return message;
    }

    byte[] toByteArray() {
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

    private static long varint(ByteBuffer in) throws InvalidProtocolBufferException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
        throw new InvalidProtocolBufferException("malformed varint");
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write((int) value);
    }

    // The builder of the signal message: it keeps the value set on it.
    static final class Builder extends SignalBuilder {
    }
}

final class ExtensionRegistryLite {
    private static final ExtensionRegistryLite EMPTY = new ExtensionRegistryLite();

    static ExtensionRegistryLite getEmptyRegistry() {
        return EMPTY;
    }
}

abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

final class ProtoParcelableCreator implements Parcelable.Creator<ProtoParcelable> {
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
