package unnamed;

/**
 * Where a message is written.
 */
public interface MessageWriter {
}
