/*
 * Encodes protocol buffer fields. Each write method first emits a tag varint, which is the field
 * number shifted left by 3 and or'd with the wire type, and then emits the value. Each compute
 * method returns the number of bytes that the matching write produces, so sizes can be known
 * before writing. All output goes through the abstract writeBytes(byte[], int, int).
 * ProtocolWriter implements that method over an OutputStream and wraps any stream failure in
 * ProtocolException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes protocol buffer fields, and computes their encoded sizes.
 */
public abstract class ProtocolBuffers extends ProtocolOutput {

    /**
     * The wire type is left out because it sits in the low three bits and never changes the varint
     * length. Field 15 gives 120, which takes one byte; field 16 gives 128, which takes two.
     */
    public static int computeTagSize(int fieldNumber) {
        return varintSize(fieldNumber << 3);
    }

    public static int computeUInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + varintSize(value);
    }

    public static int computeFixed64Size(int fieldNumber) {
        return computeTagSize(fieldNumber) + 8;
    }

    public static int computeFixed32Size(int fieldNumber) {
        return computeTagSize(fieldNumber) + 4;
    }

    /**
     * A length-delimited field is a tag, then a varint length, then the bytes; a 300-byte value on
     * field 1 takes 1 + 2 + 300 = 303 bytes.
     */
    public static int computeBytesSize(int fieldNumber, ByteSequence value) {
        int size = value.size();
        return computeTagSize(fieldNumber) + varintSize(size) + size;
    }

    /**
     * Counts 7-bit groups: one byte, plus one for each shift until no bits remain above the low
     * seven. 127 takes 1 byte and 128 takes 2. Any negative long takes 10, because the unsigned
     * shift moves the sign bit down.
     */
    static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public abstract void writeBytes(byte[] bytes, int offset, int length) throws ProtocolException;

    public final void writeTag(int fieldNumber, int wireType) throws ProtocolException {
        writeVarint((fieldNumber << 3) | wireType);
    }

    /**
     * Wire type 0 is a varint, so a negative value takes the full ten bytes.
     */
    public final void writeUInt64(int fieldNumber, long value) throws ProtocolException {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    public final void writeFixed64(int fieldNumber, long value) throws ProtocolException {
        writeTag(fieldNumber, 1);
        writeLittleEndian(value, 8);
    }

    public final void writeFixed32(int fieldNumber, int value) throws ProtocolException {
        writeTag(fieldNumber, 5);
        writeLittleEndian(value, 4);
    }

    public final void writeBytes(int fieldNumber, ByteSequence value) throws ProtocolException {
        writeTag(fieldNumber, 2);
        writeVarint(value.size());
        // The length prefix is value.size(), so the output matches computeBytesSize only when
        // writeTo emits exactly that many bytes.
        value.writeTo(this);
    }

    /**
     * Writes little-endian base-128, seven bits per byte, with 0x80 set on every byte except the
     * last; 300 becomes 0xAC 0x02. Ten bytes are enough for any 64-bit value.
     */
    final void writeVarint(long value) throws ProtocolException {
        byte[] buffer = new byte[10];
        int n = 0;
        while ((value & ~0x7FL) != 0) {
            buffer[n++] = (byte) ((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer[n++] = (byte) value;
        writeBytes(buffer, 0, n);
    }

    /**
     * Writes the low count bytes, least significant first. writeFixed32 widens its int to a long,
     * and only the low four bytes are emitted, so sign extension has no effect.
     */
    final void writeLittleEndian(long value, int count) throws ProtocolException {
        byte[] buffer = new byte[count];
        for (int i = 0; i < count; i++) {
            buffer[i] = (byte) (value >>> (8 * i));
        }
        writeBytes(buffer, 0, count);
    }

    /**
     * Writing failed.
     */
    public static class ProtocolException extends IOException {
        public ProtocolException(String message) {
            super(message);
        }

        public ProtocolException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Writes to an output stream.
     */
    public static class ProtocolWriter extends ProtocolBuffers {
        public final OutputStream out;

        public ProtocolWriter(OutputStream out) {
            this.out = out;
        }

        @Override
        public void writeBytes(byte[] bytes, int offset, int length) throws ProtocolException {
            try {
                out.write(bytes, offset, length);
            } catch (IOException e) {
                // The stream's IOException is wrapped as the cause, so callers handle a single
                // exception type.
                throw new ProtocolException(e);
            }
        }
    }
}
