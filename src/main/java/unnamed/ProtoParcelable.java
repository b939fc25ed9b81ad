package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding a message either parsed or as raw bytes, never both.
 */
public final class ProtoParcelable extends AbstractSafeParcelable {

    public final int protoId;
    public SignalMessage proto;
    public byte[] rawBytes;

    public ProtoParcelable(int protoId, byte[] rawBytes) {
        this.protoId = protoId;
        this.proto = null;
        this.rawBytes = rawBytes;
        // proto is null here, so a null rawBytes is rejected immediately.
        ensureValid();
    }


    /**
     * Returns the message, parsing the raw bytes on first access.
     */
    public final SignalMessage getProto() {
        if (proto == null) {
            try {
                proto = SignalMessage.parseFrom(rawBytes, ExtensionRegistryLite.getEmptyRegistry());
            } catch (InvalidProtocolBufferException e) {
                // A parse failure surfaces as an unchecked exception, so getProto throws no
                // checked exception.
                throw new IllegalStateException(e);
            }
            // The bytes are dropped after parsing, so exactly one representation remains, as
            // ensureValid requires.
            rawBytes = null;
        }
        ensureValid();
        return proto;
    }


    public final void ensureValid() {
        if (proto == null && rawBytes != null) {
            // We don't have the proto, but we do have the raw bytes. This is valid.
            return;
        } else if (proto != null && rawBytes == null) {
            // We have the proto and we don't have the raw bytes. This is valid.
            return;
        } else if (proto != null && rawBytes != null) {
            throw new IllegalStateException("Invalid internal representation - full");
        } else if (proto == null && rawBytes == null) {
            throw new IllegalStateException("Invalid internal representation - empty");
        } else {
            throw new IllegalStateException("Impossible");
        }
    }


    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int startPos = ParcelWriter.beginHeader(out);
        ParcelWriter.writeInt(out, 1, protoId);
        // Serializes the parsed message only when no raw bytes are held. Either way, field 2
        // carries bytes.
        byte[] bytes = rawBytes != null ? rawBytes : proto.toByteArray();
        ParcelWriter.writeByteArray(out, 2, bytes, false);
        ParcelWriter.finishHeader(out, startPos);
    }

    public static final Parcelable.Creator<ProtoParcelable> CREATOR
            = new ProtoParcelableCreator();

}
