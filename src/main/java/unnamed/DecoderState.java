package unnamed;

/**
 * What the last decode step read.
 */
public final class DecoderState {
    public int intValue;
    public long longValue;
    public Object objectValue;
    public Object extensionRegistry;
}
