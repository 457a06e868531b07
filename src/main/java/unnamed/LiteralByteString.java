/*
 * Holds a byte string backed directly by a byte array, starting at getOffset, which is 0 here.
 * Reads index the array directly. substring returns EMPTY or a BoundedByteString over the same
 * array. Text conversion, UTF-8 checks, hashing and writing all work on the range of size bytes
 * that starts at the offset.
 */
package unnamed;

import java.nio.charset.Charset;

public class LiteralByteString extends ByteSequence {
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        // Rejecting null up front keeps size and every read from failing later on a missing array.
        if (bytes == null) {
            throw new NullPointerException();
        } else {
            this.bytes = bytes;
        }
    }

    @Override
    public byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public byte internalByteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    @Override
    public final ByteSequence substring(int beginIndex, int endIndex) {
        int length = substringHelper(beginIndex, endIndex, this.size());
        // A zero-length range, such as substring(2, 2), returns the shared EMPTY instead of a new
        // object.
        if (length == 0) {
            return EMPTY;
        } else {
            // The new string is given this same array with start getOffset() + beginIndex. For
            // example, substring(1, 4) on an offset-0 string covers array positions 1 to 3.
            return new BoundedByteString(this.bytes, this.getOffset() + beginIndex, length);
        }
    }

    @Override
    public final String toStringWithCharset(Charset charset) {
        return new String(this.bytes, this.getOffset(), this.size(), charset);
    }

    @Override
    public final boolean isValidUtf8() {
        int offset = this.getOffset();
        return Utf8.isValidUtf8(this.bytes, offset, offset + this.size());
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (!(o instanceof ByteSequence)) {
                return false;
            }

            if (this.size() != ((ByteSequence) o).size()) {
                return false;
            }

            // Sizes are already known to be equal, so a size of zero means both are empty and no
            // bytes need comparing.
            if (this.size() == 0) {
                return true;
            }

            if (o instanceof LiteralByteString) {
                int thisHash = hash;
                LiteralByteString other = (LiteralByteString) o;
                int otherHash = other.hash;
                // Two nonzero cached hashes that differ settle inequality without reading any
                // bytes. Otherwise the bytes are compared one by one, starting from each string's
                // own offset.
                if (thisHash == 0 || otherHash == 0 || thisHash == otherHash) {
                    int nLength = this.size();
                    int mLength = other.size();
                    if (nLength > mLength) {
                        StringBuilder sb = new StringBuilder(40);
                        sb.append("Length too large: ");
                        sb.append(nLength);
                        sb.append(this.size());
                        throw new IllegalArgumentException(sb.toString());
                    }

                    if (nLength > mLength) {
                        StringBuilder sb =  new StringBuilder(59);
                        sb.append("Ran off end of other: 0, ");
                        sb.append(nLength);
                        sb.append(", ");
                        sb.append(mLength);
                        throw new IllegalArgumentException(sb.toString());
                    }

                    int nIndex = this.getOffset();
                    int mIndex = other.getOffset();

                    for (int n = this.getOffset() + nLength; nIndex < n; ++mIndex) {
                        if (this.bytes[nIndex] != other.bytes[mIndex]) {
                            return false;
                        }

                        ++nIndex;
                    }

                    return true;
                }

                return false;
            } else {
                // Other ByteSequence kinds decide equality themselves, with this string passed as
                // the argument.
                return o.equals(this);
            }
        } else {
            return true;
        }
    }

    public int getOffset() {
        return 0;
    }

    @Override
    public final int partialHash(int h, int offset, int length) {
        byte[] bytes = this.bytes;
        // The offset counts from the beginning of this string's bytes.
        offset += this.getOffset();

        // Each byte is folded in as h*31 + b, with the byte sign-extended. Starting from h = 1,
        // the bytes {2, -1} give (1*31+2)*31-1 = 1022.
        for (int i = offset; i < offset + length; ++i) {
            h = h * 31 + bytes[i];
        }

        return h;
    }

    @Override
    public final void writeTo(ProtocolOutput stream) throws ProtocolBuffers.ProtocolException {
        ProtocolBuffers.ProtocolWriter writer = (ProtocolBuffers.ProtocolWriter) stream;
        writer.writeBytes(this.bytes, this.getOffset(), this.size());
    }
}
