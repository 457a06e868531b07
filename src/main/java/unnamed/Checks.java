/*
 * Each check returns the value it was given so it can sit inside an expression, or throws:
 * IllegalArgumentException for a null or empty string or a false condition, NullPointerException
 * for null.
 */
package unnamed;

/**
 * Argument checks.
 */
public final class Checks {
    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
