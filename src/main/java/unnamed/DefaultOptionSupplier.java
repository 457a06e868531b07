package unnamed;

import java.util.List;

public final class DefaultOptionSupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new DefaultOptionSupplier();

    @Override
    public final Object get() {
        // Reading this field makes sure ListHolder is initialised first.
        List unused = ListHolder.LIST;
        // The object FeatureGate supplies must be an Availability, or the cast throws.
        return ((Availability) FeatureGate.INSTANCE.get()).isAvailable();
    }
}
