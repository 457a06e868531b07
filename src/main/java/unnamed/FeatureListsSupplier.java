/*
 * Supplies a FeatureLists whose getValue returns false on every call.
 */
package unnamed;

public final class FeatureListsSupplier {
    public static final Supplier INSTANCE = new InstanceSupplier<FeatureLists>(() -> false);
}
