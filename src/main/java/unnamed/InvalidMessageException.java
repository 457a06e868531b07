/*
 * A parse-failure exception; parseFailure builds one with a fixed message for callers to throw.
 */
package unnamed;

public class InvalidMessageException extends InvalidProtocolBufferException {
    public InvalidMessageException(String message) {
        super(message);
    }

    public static InvalidMessageException parseFailure() {
        return new InvalidMessageException("Failed to parse the message.");
    }
}
