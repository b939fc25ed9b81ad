// Stand-ins for outside library code: the protobuf-lite types that UnknownFieldSchema, ItemList and
// ActionTypeOrdinals use: the field Reader, the Writer and ByteString (markers here), the parse
// exception, and GeneratedMessageLite.MethodToInvoke as an enum in the library's order.
package unnamed;

import java.io.IOException;

interface Reader {
    int getTag() throws IOException;

    int getFieldNumber() throws IOException;

    long readVarint() throws IOException;

    long readFixed64() throws IOException;

    int readFixed32() throws IOException;

    ByteString readBytes() throws IOException;
}

interface Writer {
}

final class ByteString {
}

final class InvalidProtocolBufferException extends IOException {
    InvalidProtocolBufferException(String message) {
        super(message);
    }

    static InvalidProtocolBufferException invalidEndTag() {
        return new InvalidProtocolBufferException("group ended with another field's end tag");
    }

    static InvalidProtocolBufferException invalidWireType() {
        return new InvalidProtocolBufferException("field has an invalid wire type");
    }
}

final class GeneratedMessageLite {
    enum MethodToInvoke {
        GET_MEMOIZED_IS_INITIALIZED, SET_MEMOIZED_IS_INITIALIZED, BUILD_MESSAGE_INFO, NEW_MUTABLE_INSTANCE,
        NEW_BUILDER, GET_DEFAULT_INSTANCE, GET_PARSER
    }
}
