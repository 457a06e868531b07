package unnamed;

public abstract class TextCodec {

    public abstract int partialCheck(int accum, byte[] bytes, int off, int len);

    public abstract int encodeTo(CharSequence text, byte[] out, int off, int len);

    /**
     * Implementations may throw InvalidProtocolBufferException when the bytes cannot be decoded.
     */
    public abstract String decodeString(byte[] bytes, int offset, int length) throws InvalidProtocolBufferException;
}
