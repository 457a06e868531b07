/*
 * Process-wide holder whose get returns the TimeSource from a wrapped supplier. The supplier is
 * built once, around a single TimeSourceImpl, at construction.
 */
package unnamed;

public final class ProviderHolder implements Supplier {
    public static ProviderHolder INSTANCE = new ProviderHolder();
    public final Supplier<TimeSource> provider;

    public ProviderHolder() {
        this.provider = SupplierWrappers.wrap(new ValueSupplier(new TimeSourceImpl()));
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
