/*
 * Covers ProtoParcelable, which holds a message either as raw bytes or as a parsed SignalMessage,
 * and AdRequestParcel.CREATOR, which reads a block of id-tagged fields. getProto parses rawBytes
 * on its first call, clears them and caches the object. Writing to a Parcel stores the id and the
 * bytes, and the read side keeps the bytes unparsed. The second test writes fields out of id
 * order, includes unknown ids, and adds one int after the block, so the creator must skip what it
 * does not know and stop at the block's end.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// ProtoParcelable and AdRequestParcelCreator.
@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

    // field 1 = varint 150, field 2 = bytes "hi"
    static final byte[] MESSAGE = {8, (byte) 150, 1, 18, 2, 'h', 'i'};

    @Test
    public void protoParcelableHoldsOneFormParsesOnFirstAccessAndRoundTrips() {
        // Null bytes are rejected at construction.
        assertThrows(IllegalStateException.class, () -> new ProtoParcelable(1, null));

        ProtoParcelable value = new ProtoParcelable(7, MESSAGE);
        SignalMessage proto = value.getProto();
        // After the first getProto, rawBytes is null and later calls return the same object.
        // Serialising it again gives the original bytes.
        assertNull(value.rawBytes);
        assertSame(proto, value.getProto());
        assertArrayEquals(MESSAGE, proto.toByteArray());

        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProtoParcelable back = ProtoParcelable.CREATOR.createFromParcel(parcel);
        assertEquals(7, back.protoId);
        assertArrayEquals(MESSAGE, back.rawBytes);
        assertNull(back.proto);

        // Putting bytes back while a parsed proto is held makes both forms present, which
        // ensureValid rejects. Separately, a one-byte array fails to parse in getProto.
        value.rawBytes = MESSAGE;
        assertThrows(IllegalStateException.class, value::ensureValid);
        assertThrows(IllegalStateException.class, () -> new ProtoParcelable(1, new byte[] {8}).getProto());
    }

    @Test
    public void paramsCreatorReadsFieldsInAnyOrderAndSkipsUnknownIds() {
        AdRequestParcel inner = new AdRequestParcel("inner", 1, 2, false, 3, 4, null,
                false, false, false, false, false, true);
        Parcel parcel = Parcel.obtain();
        // beginHeader returns the block's start, and finishHeader closes the block begun there.
        // The reader uses that block to know where the fields end.
        int start = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeBoolean(parcel, 14, true);
        ParcelWriter.writeTypedArray(parcel, 8, new AdRequestParcel[] {inner}, 0, false);
        ParcelWriter.writeByteArray(parcel, 99, new byte[] {1, 2, 3}, false);
        ParcelWriter.writeInt(parcel, 7, 70);
        ParcelWriter.writeString(parcel, 2, "outer", false);
        ParcelWriter.writeInt(parcel, 42, 5);
        ParcelWriter.writeBoolean(parcel, 5, true);
        ParcelWriter.writeInt(parcel, 3, 30);
        ParcelWriter.finishHeader(parcel, start);
        parcel.writeInt(123);
        parcel.setDataPosition(0);

        AdRequestParcel read = AdRequestParcel.CREATOR.createFromParcel(parcel);
        assertEquals("outer", read.field2);
        assertEquals(30, read.field3);
        // Ids that were never written keep their defaults: field4 is 0 and field9 is false.
        assertEquals(0, read.field4);
        assertTrue(read.field5 && read.field14);
        assertFalse(read.field9);
        assertEquals(70, read.field7);
        assertEquals("inner", read.field8[0].field2);
        assertEquals(4, read.field8[0].field7);
        assertTrue(read.field8[0].field14);
        // The int written after the block is read next, so the creator stopped exactly at the
        // block's end.
        assertEquals(123, parcel.readInt());
    }
}
