package unnamed;

/**
 * One shared instance. get delegates to the supplier built once in the constructor.
 */
public final class CachedSupplier implements Supplier {
    public static CachedSupplier INSTANCE = new CachedSupplier();

    public final Supplier<FeatureFlag> supplier;

    public CachedSupplier() {
        SupplierFactory supplierFactory = new SupplierFactory();
        ValueSupplier valueSupplier = new ValueSupplier<>(supplierFactory);
        this.supplier = ProviderUtil.provide(valueSupplier);
    }

    @Override
    public final Object get() {
        return supplier.get();
    }
}
