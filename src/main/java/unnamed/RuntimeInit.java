/*
 * ensureInitialized has an empty body, so calling it does nothing.
 */
package unnamed;

public final class RuntimeInit {
    public static void ensureInitialized() {
    }
}
