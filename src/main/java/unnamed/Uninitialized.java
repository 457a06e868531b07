package unnamed;

/**
 * Marks a lazy value not computed yet.
 */
public final class Uninitialized {
    public static final Uninitialized INSTANCE = new Uninitialized();
}
