/*
 * Base for keeping protocol buffer fields a message does not recognise. mergeFrom reads one tagged
 * field from a Reader and routes it by wire type to the abstract add methods on a builder;
 * subclasses supply the builders, conversion, merging and serialisation. Groups are read
 * recursively into a fresh builder and added as one length-delimited value once built.
 */
package unnamed;

/**
 * Handles a set of unknown fields.
 *
 * @param <T> the type that holds the unknown fields.
 * @param <B> the type that serves as the builder for the contained type.
 */
public abstract class UnknownFieldSchema<T, B> {

    /**
     * Reads one field from the reader into the builder; returns false at an end-group tag.
     */
    public final boolean mergeFrom(B message, Reader reader) {
        try {
            final int tag = reader.getTag();
            // The low three bits are the wire type and the rest are the field number: tag 26 gives
            // field 3 with wire type 2.
            final int fieldNumber = tag >>> 3;
            switch (tag & 7) {
                case 0: // varint
                    addVarint64(message, fieldNumber, reader.readVarint());
                    return true;
                case 1: // fixed64
                    addFixed64(message, fieldNumber, reader.readFixed64());
                    return true;
                case 2: // length-delimited
                    addBytes(message, fieldNumber, reader.readBytes());
                    return true;
                case 3: // start group
                    final B subBuilder = newBuilder();
                    // The matching end tag has wire type 4, so for field 5 the start tag 43
                    // expects end tag 44.
                    final int endTag = 4 | fieldNumber << 3;
                    // Nested fields are merged until the reader's field number is
                    // Integer.MAX_VALUE or a nested call meets an end-group tag and returns false.
                    while (reader.getFieldNumber() != Integer.MAX_VALUE) {
                        if (!mergeFrom(subBuilder, reader)) {
                            break;
                        }
                    }
                    // After the loop the current tag must be this group's end tag; any other tag
                    // ends parsing with an exception.
                    if (endTag != reader.getTag()) {
                        throw InvalidProtocolBufferException.invalidEndTag();
                    }
                    addLengthDelimited(message, fieldNumber, buildMessage(subBuilder));
                    return true;
                case 4: // end group
                    return false;
                case 5: // fixed32
                    addFixed32(message, fieldNumber, reader.readFixed32());
                    return true;
                default:
                    throw InvalidProtocolBufferException.invalidWireType();
            }
        } catch (Throwable thrown) {
            // Every failure, checked or unchecked, is rethrown unchanged through sneakyThrow
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public abstract T toMessage(Object obj);

    public abstract B toBuilder(Object obj);

    public abstract void seal(Object message);

    public abstract void setToMessage(Object message, T unknowns);

    public abstract void setToMessageFromBuilder(Object message, B builder);

    public abstract void addVarint32(B data, int fieldNumber, int value);

    public abstract void addVarint64(B data, int fieldNumber, long value);

    public abstract void addBytes(B data, int fieldNumber, ByteString value);

    public abstract B newBuilder();

    public abstract void addLengthDelimited(B data, int fieldNumber, T value);

    public abstract void addFixed64(B data, int fieldNumber, long value);

    public abstract void addFixed32(B data, int fieldNumber, int value);

    public abstract T buildMessage(B builder);

    public abstract T merge(T first, T second);

    public abstract void writeTo(T message, Writer writer);

    public abstract int getSerializedSize(T message);

    public abstract int getSerializedSizeAsMessageSet(T message);

    public abstract void writeAsMessageSetTo(T message, Writer writer);

    public abstract boolean parseNext(Reader reader);

    // rethrows checked exceptions without declaring them
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is erased at run time, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (E) thrown;
    }
}
