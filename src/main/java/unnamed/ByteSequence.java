/*
 * Base of the byte sequences: subclasses supply byte access, size, substrings, decoding and
 * writing, and this class adds a shared range check and a hash cached after first use and computed
 * by partialHash.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * An immutable sequence of bytes.
 */
public abstract class ByteSequence {
    public static final ByteSequence EMPTY = new LiteralByteString(new byte[0]);

    /** Cached hash, 0 until computed. */
    public int hash;

    public abstract byte byteAt(int index);

    public abstract byte internalByteAt(int index);

    public abstract int size();

    public abstract ByteSequence substring(int beginIndex, int endIndex);

    public abstract String toStringWithCharset(Charset charset);

    public abstract boolean isValidUtf8();

    public abstract int partialHash(int h, int offset, int length);

    public abstract void writeTo(ProtocolOutput output) throws ProtocolBuffers.ProtocolException;

    /**
     * Checks the range [start, end) against size and returns its length.
     */
    public int substringHelper(int start, int end, int size) {
        int length = end - start;
        // One sign test covers every failure: a negative start, end, length or room left means a
        // bound is broken; e.g. start 3, end 2 gives length -1.
        if ((start | end | length | (size - end)) < 0) {
            if (start < 0) {
                throw new IndexOutOfBoundsException("Beginning index: " + start + " < 0");
            }
            if (end < start) {
                throw new IndexOutOfBoundsException("Beginning index larger than ending index: " + start + ", " + end);
            }
            // Reached only when end exceeds size.
            throw new IndexOutOfBoundsException("End index: " + end + " >= " + size);
        }
        return length;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed, so a hash that really is 0 is stored as 1 to avoid recomputing
        // it; partialHash is seeded with the size.
        int h = hash;
        if (h == 0) {
            int size = size();
            h = partialHash(size, 0, size);
            if (h == 0) {
                h = 1;
            }
            hash = h;
        }
        return h;
    }
}
