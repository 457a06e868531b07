package unnamed;

/**
 * The bytes are not a valid protocol message.
 */
public class InvalidProtocolBufferException extends java.io.IOException {
    /** Wire type of an end-group tag. */
    public static int marker = 4;

    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
