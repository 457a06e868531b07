package unnamed;

/**
 * Bytes read from the wire.
 */
public class ByteString extends LiteralByteString {
    public ByteString(byte[] bytes) {
        super(bytes);
    }
}
