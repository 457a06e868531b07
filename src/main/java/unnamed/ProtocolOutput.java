package unnamed;

/**
 * A sink of bytes.
 */
public abstract class ProtocolOutput {
}
