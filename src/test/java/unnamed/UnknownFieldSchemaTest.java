/*
 * Drives UnknownFieldSchema.mergeFrom with a scripted reader and a schema that writes every added
 * field as text. Each expected string therefore shows which adder each wire type reached and how a
 * group nests. Tags follow the protobuf layout: the field number shifted left by three, with the
 * wire type in the low three bits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnknownFieldSchemaTest {

    // Reads the given tags in turn; each read value is the next of values.
    static final class FakeReader implements Reader {
        final int[] tags;
        final long[] values;
        int tag = -1;
        int value;

        FakeReader(int[] tags, long... values) {
            this.tags = tags;
            this.values = values;
        }

        public int getFieldNumber() {
            // Advances to the next tag and returns its field number, the tag without its three
            // wire-type bits. Past the last tag it returns Integer.MAX_VALUE, which mergeAll
            // treats as the end of input.
            return ++tag < tags.length ? tags[tag] >>> 3 : Integer.MAX_VALUE;
        }

        public int getTag() {
            return tags[tag];
        }

        public long readVarint() {
            return values[value++];
        }

        public long readFixed64() {
            return values[value++];
        }

        public int readFixed32() {
            return (int) values[value++];
        }

        /**
         * Bytes take no entry from values; the schema records only that a ByteString arrived.
         */
        public ByteString readBytes() {
            return new ByteString();
        }
    }

    // Writes each added field as text into the builder.
    static final class TextSchema extends UnknownFieldSchema<String, StringBuilder> {
        static void add(StringBuilder b, String kind, int n, Object v) {
            b.append(kind).append(' ').append(n).append('=').append(v).append(';');
        }

        public void addVarint32(StringBuilder b, int n, int v) { add(b, "v32", n, v); }
        public void addVarint64(StringBuilder b, int n, long v) { add(b, "v64", n, v); }
        public void addFixed64(StringBuilder b, int n, long v) { add(b, "f64", n, v); }
        public void addFixed32(StringBuilder b, int n, int v) { add(b, "f32", n, v); }
        public void addBytes(StringBuilder b, int n, ByteString v) { add(b, "bytes", n, v != null); }
        public void addLengthDelimited(StringBuilder b, int n, String v) { add(b, "group", n, v); }
        public StringBuilder newBuilder() { return new StringBuilder(); }
        /**
         * The brackets mark where a nested group's builder was turned into a message.
         */
        public String buildMessage(StringBuilder b) { return "[" + b + "]"; }
        public String toMessage(Object o) { return null; }
        public StringBuilder toBuilder(Object o) { return null; }
        public void seal(Object o) { }
        public void setToMessage(Object o, String t) { }
        public void setToMessageFromBuilder(Object o, StringBuilder b) { }
        public String merge(String a, String b) { return null; }
        public void writeTo(String t, Writer w) { }
        public int getSerializedSize(String t) { return 0; }
        public int getSerializedSizeAsMessageSet(String t) { return 0; }
        public void writeAsMessageSetTo(String t, Writer w) { }
        public boolean parseNext(Reader r) { return false; }
    }

    final TextSchema schema = new TextSchema();

    String mergeAll(FakeReader reader) {
        StringBuilder out = new StringBuilder();
        // Moves to the next tag before each mergeFrom, which then handles that current tag; every
        // top-level field must return true.
        while (reader.getFieldNumber() != Integer.MAX_VALUE) {
            assertTrue(schema.mergeFrom(out, reader));
        }
        return out.toString();
    }

    @Test
    public void eachWireTypeReachesItsAdderAndAGroupEndsAtItsEndTag() {
        // field 1 varint, 2 fixed64, 3 bytes, 5 group {1 varint} end 5, 6 fixed32
        FakeReader reader = new FakeReader(new int[] {8, 17, 26, 43, 8, 44, 53}, 1, 2, 3, 4);
        // The values 1 to 4 are consumed in order by the varint, the fixed64, the varint inside
        // the group and the fixed32; bytes take none. Varints reach addVarint64, and the message
        // built from the group's fields reaches addLengthDelimited.
        assertEquals("v64 1=1;f64 2=2;bytes 3=true;group 5=[v64 1=3;];f32 6=4;", mergeAll(reader));

        // Tag 12 is field 1 with wire type 4, an end-group tag; met on its own, mergeFrom returns
        // false instead of adding anything.
        FakeReader endGroup = new FakeReader(new int[] {12});
        endGroup.getFieldNumber();
        assertFalse(schema.mergeFrom(new StringBuilder(), endGroup));
    }

    @Test
    public void wrongEndTagOrBadWireTypeIsRefused() {
        // 43, 8, 52 opens group 5 but closes with an end tag for field 6 (52 = 6 << 3 | 4). Tags
        // 14 and 15 carry wire types 6 and 7, which protobuf does not define.
        assertThrows(InvalidProtocolBufferException.class,
                () -> mergeAll(new FakeReader(new int[] {43, 8, 52}, 1)));
        assertThrows(InvalidProtocolBufferException.class, () -> mergeAll(new FakeReader(new int[] {14})));
        assertThrows(InvalidProtocolBufferException.class, () -> mergeAll(new FakeReader(new int[] {15})));
    }
}
