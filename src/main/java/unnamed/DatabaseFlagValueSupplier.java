/*
 * Supplier whose get casts the shared DatabaseSupplier instance's value to DatabaseFlags and
 * returns getFlagValue.
 */
package unnamed;

import java.util.List;

public final class DatabaseFlagValueSupplier implements Supplier2 {
  public static final Supplier2 INSTANCE = new DatabaseFlagValueSupplier();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((DatabaseFlags) DatabaseSupplier.instance.get()).getFlagValue();
  }
}
