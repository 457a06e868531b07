/*
 * Collects, for one message type T, the operations that build, parse from a byte range, write out,
 * compare, copy and freeze its instances.
 */
package unnamed;

public interface MessageSchema<T> {
    boolean equals(T message, T other);

    int getSerializedSize(T message);

    int hashCode(T message);

    boolean isInitialized(T message);

    void makeImmutable(T message);

    void mergeFrom(T message, byte[] data, int position, int limit, DecoderState state) throws InvalidProtocolBufferException;

    T newInstance();

    void writeTo(T message, MessageWriter writer) throws ProtocolBuffers.ProtocolException;

    void copy(T source, T target);
}
