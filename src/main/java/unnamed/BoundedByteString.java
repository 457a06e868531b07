/*
 * Exposes a window of a byte array as a byte sequence: the constructor checks offset and length
 * against the whole array, and each read adds offset to the index.
 */
package unnamed;

/**
 * A range of a byte array.
 */
public final class BoundedByteString extends LiteralByteString {
    public final int offset;
    public final int length;

    public BoundedByteString(byte[] bytes, int offset, int length) {
        super(bytes);
        // Throws IndexOutOfBoundsException before any field is set if the window runs past the
        // array, e.g. offset 2, length 5 on 6 bytes.
        substringHelper(offset, offset + length, bytes.length);
        this.offset = offset;
        this.length = length;
    }

    @Override
    public byte byteAt(int index) {
        return bytes[offset + index];
    }

    @Override
    public byte internalByteAt(int index) {
        return bytes[offset + index];
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public int getOffset() {
        return offset;
    }
}
