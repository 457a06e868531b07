package unnamed;

/**
 * A message or its builder.
 */
public interface MessageLiteOrBuilder {
    /**
     * The default instance of the message type, or null when not known here.
     */
    default MessageType getDefaultInstanceForType() {
        return null;
    }
}
