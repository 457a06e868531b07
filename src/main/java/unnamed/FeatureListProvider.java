package unnamed;

import java.util.List;

/**
 * Stateless and shared. Returns the value held by the FeatureLists supplier.
 */
public final class FeatureListProvider implements Supplier {
  public static final Supplier INSTANCE = new FeatureListProvider();

  @Override
  public final Object get() {
    // reading the registry makes sure it is initialised first
    List entries = FlagRegistry.ENTRIES;
    return ((FeatureLists) FeatureListsSupplier.INSTANCE.get()).getValue();
  }
}
