/*
 * Exposes FeatureFlagsHolder's instance supplier under another name.
 */
package unnamed;

public final class FeatureFlagsSupplier {
    public static final Supplier INSTANCE = FeatureFlagsHolder.instance;
}
