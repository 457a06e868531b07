package unnamed;

import java.util.List;

/**
 * Stateless and shared. Returns the value held by the FlagLists supplier.
 */
public final class FlagListProvider implements Supplier {
  public static final Supplier INSTANCE = new FlagListProvider();

  @Override
  public final Object get() {
    // reading the registry makes sure it is initialised first
    List entries = FlagRegistry.ENTRIES;
    return ((FlagLists) FlagListsSupplier.INSTANCE.get()).getValue();
  }
}
