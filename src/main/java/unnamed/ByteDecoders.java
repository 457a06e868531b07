/*
 * decodeVarint64 is the base reader: decodeVarint32 narrows its result and decodeBytes uses it for
 * the length prefix, while decodeUnknownField and skipField choose a path by the tag's low three
 * bits, the wire type (0 varint, 1 fixed 64-bit, 2 length-delimited, 3 group start, 5 fixed
 * 32-bit). One DecoderState passes through all calls and each call overwrites it, so its value
 * must be read before the next decode.
 */
package unnamed;

/**
 * Decodes protocol buffer fields from a byte array; each method returns the position after what
 * it read and leaves the value in the state.
 */
public final class ByteDecoders {

    public static int decodeVarint32(byte[] data, int position, DecoderState state) throws InvalidMessageException {
        position = decodeVarint64(data, position, state);
        // Keeps only the low 32 bits; a negative int written as ten bytes, e.g. -1, comes back as
        // -1.
        state.intValue = (int) state.longValue;
        return position;
    }

    static int decodeVarint64(byte[] data, int position, DecoderState state) throws InvalidMessageException {
        long result = 0;
        // Takes 7 bits per byte, low group first, for at most 10 bytes; e.g. bytes 0xAC 0x02 give
        // 44 | 2<<7 = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            // Running out of data before a byte with a clear top bit fails rather than yielding a
            // partial value.
            if (position >= data.length) {
                throw InvalidMessageException.parseFailure();
            }
            byte b = data[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                state.longValue = result;
                return position;
            }
        }
        // Ten bytes that all have the continuation bit set are rejected.
        throw InvalidMessageException.parseFailure();
    }

    public static int decodeBytes(byte[] data, int position, DecoderState state) throws InvalidMessageException {
        position = decodeVarint32(data, position, state);
        int length = state.intValue;
        // A negative length or one longer than the bytes left fails; comparing against data.length
        // - position avoids overflowing position + length.
        if (length < 0 || length > data.length - position) {
            throw InvalidMessageException.parseFailure();
        }
        // The value is a copy, so later changes to data do not reach it.
        state.objectValue = length == 0 ? new ByteString(new byte[0])
                : new ByteString(java.util.Arrays.copyOfRange(data, position, position + length));
        return position + length;
    }

    public static int decodeUnknownField(int tag, byte[] data, int position, int limit, UnknownFieldBuffer unknownFields, DecoderState state) throws InvalidMessageException {
        // Each stored value keeps the whole tag; group wire types 3 and 4 are not accepted here
        // and fail.
        switch (tag & 7) {
            case 0:
                position = decodeVarint64(data, position, state);
                unknownFields.storeField(tag, state.longValue);
                return position;
            case 1:
                // Fixed values are bounded by limit rather than data.length and read little-endian
                // before the position advances.
                unknownFields.storeField(tag, readLittleEndian(data, position, 8, limit));
                return position + 8;
            case 2:
                position = decodeBytes(data, position, state);
                unknownFields.storeField(tag, state.objectValue);
                return position;
            case 5:
                // The low 32 bits of the 4-byte read become the fixed32 int.
                unknownFields.storeField(tag, (int) readLittleEndian(data, position, 4, limit));
                return position + 4;
            default:
                throw InvalidMessageException.parseFailure();
        }
    }

    public static int skipField(int tag, byte[] data, int position, int limit, DecoderState state) throws InvalidMessageException {
        switch (tag & 7) {
            case 0:
                return decodeVarint64(data, position, state);
            case 1:
                return checkLimit(position + 8, limit);
            case 2:
                position = decodeVarint32(data, position, state);
                // Skips the length prefix and then the payload; only the end position is checked
                // against limit.
                return checkLimit(position + state.intValue, limit);
            case 3:
                // The matching end tag keeps the field number and sets wire type 4, e.g. tag 11
                // (field 1, type 3) expects 12.
                int endTag = (tag & ~7) | 4;
                while (position < limit) {
                    position = decodeVarint32(data, position, state);
                    if (state.intValue == endTag) {
                        return position;
                    }
                    // Nested fields, nested groups included, are skipped recursively until the
                    // matching end tag.
                    position = skipField(state.intValue, data, position, limit, state);
                }
                throw InvalidMessageException.parseFailure();
            case 5:
                return checkLimit(position + 4, limit);
            default:
                throw InvalidMessageException.parseFailure();
        }
    }

    static int checkLimit(int position, int limit) throws InvalidMessageException {
        // Only positions past limit fail; ending exactly on limit is allowed.
        if (position > limit) {
            throw InvalidMessageException.parseFailure();
        }
        return position;
    }

    static long readLittleEndian(byte[] data, int position, int count, int limit) throws InvalidMessageException {
        checkLimit(position + count, limit);
        long value = 0;
        for (int i = 0; i < count; i++) {
            // Byte i fills bits 8i to 8i+7, and masking with 0xFF stops sign extension, e.g. bytes
            // 0x01 0xFF give 0xFF01.
            value |= (long) (data[position + i] & 0xFF) << (8 * i);
        }
        return value;
    }
}
