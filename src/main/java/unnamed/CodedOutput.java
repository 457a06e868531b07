/*
 * Holds WriteException, the ProtocolException subtype raised when writing a message fails.
 */
package unnamed;

/**
 * Message output errors.
 */
public final class CodedOutput {
    public static class WriteException extends ProtocolBuffers.ProtocolException {
        public WriteException(String message) {
            super(message);
        }
    }
}
