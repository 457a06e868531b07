/*
 * Shared supplier that builds, through ProviderUtil.provide, a supplier wrapping a ValueSupplier
 * of a DisabledFeatureFlag; get hands each call to that supplier.
 */
package unnamed;

public final class CachedSupplier implements Supplier {
    public static CachedSupplier INSTANCE = new CachedSupplier();

    public final Supplier<FeatureFlag> supplier;

    public CachedSupplier() {
        DisabledFeatureFlag disabledFlag = new DisabledFeatureFlag();
        ValueSupplier valueSupplier = new ValueSupplier<>(disabledFlag);
        this.supplier = ProviderUtil.provide(valueSupplier);
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
