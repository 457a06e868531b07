package unnamed;

import java.util.List;

/**
 * Stateless and shared. Returns the value held by the SettingLists supplier.
 */
public final class SettingListProvider implements Supplier {
  public static final Supplier INSTANCE = new SettingListProvider();

  @Override
  public final Object get() {
    // reading the registry makes sure it is initialised first
    List entries = FlagRegistry.ENTRIES;
    return ((SettingLists) SettingListsSupplier.INSTANCE.get()).getValue();
  }
}
