/*
 * Adds byte output, serialized size and builder creation to MessageLiteOrBuilder.
 */
package unnamed;

/**
 * A serialisable message.
 */
public interface MessageType extends MessageLiteOrBuilder {
    ByteSequence toByteString();

    int getSerializedSize();

    Object newBuilderForType();
}
