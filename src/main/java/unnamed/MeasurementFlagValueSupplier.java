/*
 * Supplier whose get casts MeasurementFlagsSupplier.INSTANCE's value to MeasurementFlags and
 * returns its getFlagValue result.
 */
package unnamed;

import java.util.List;

public final class MeasurementFlagValueSupplier implements Supplier2 {
  public static final Supplier2 INSTANCE = new MeasurementFlagValueSupplier();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((MeasurementFlags) MeasurementFlagsSupplier.INSTANCE.get()).getFlagValue();
  }
}
