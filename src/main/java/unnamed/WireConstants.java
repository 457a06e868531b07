package unnamed;

/**
 * The bytes are not a valid protocol message.
 */
public class WireConstants extends java.io.IOException {
    /** Wire type of an end-group tag. */
    public static int marker = 4;

    public WireConstants(String message) {
        super(message);
    }
}
