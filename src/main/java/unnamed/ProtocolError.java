package unnamed;

/**
 * An invalid wire type was met.
 */
public class ProtocolError extends Exception {
    public ProtocolError(String message) {
        super(message);
    }
}
