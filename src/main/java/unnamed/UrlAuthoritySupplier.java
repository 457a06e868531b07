package unnamed;

import java.util.List;

/**
 * A single shared stateless instance; every call reads the provider afresh.
 */
public final class UrlAuthoritySupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new UrlAuthoritySupplier();

    @Override
    public final Object get() {
        // Reading this field makes sure ListHolder is initialised first.
        List unused = ListHolder.LIST;
        // The provider's object must be a StatsSource, or the cast throws.
        return ((StatsSource) StatsSourceProvider.INSTANCE.get()).getUrlAuthority();
    }
}
