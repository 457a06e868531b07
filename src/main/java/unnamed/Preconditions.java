/*
 * A static null check that forwards to Checks.checkNotNull and returns its result.
 */
package unnamed;

/**
 * Argument checks.
 */
public final class Preconditions {
    public static <T> T checkNotNull(T value) {
        return Checks.checkNotNull(value);
    }
}
