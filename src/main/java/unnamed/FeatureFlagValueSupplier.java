/*
 * Supplier whose get casts FeatureFlagsSupplier.INSTANCE's value to FeatureFlags and returns its
 * getFlagValue result.
 */
package unnamed;

import java.util.List;

public final class FeatureFlagValueSupplier implements Supplier2 {
  public static final Supplier2 INSTANCE = new FeatureFlagValueSupplier();

  @Override
  public final Object get() {
    List flags = FlagRegistry.flags;
    return ((FeatureFlags) FeatureFlagsSupplier.INSTANCE.get()).getFlagValue();
  }
}
