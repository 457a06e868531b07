/*
 * Re-exposes BooleanStateProvider's shared supplier here: the same instance, not a new one.
 */
package unnamed;

public final class StateSourceProvider {
    public static final Supplier instance = BooleanStateProvider.instance;
}
