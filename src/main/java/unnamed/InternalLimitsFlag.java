/*
 * Reports as its enabled state a boolean flag that is created once at class load from a fixed URI
 * and key, with default false.
 */
package unnamed;

public final class InternalLimitsFlag implements FeatureFlag {

  public static final Flag<Boolean> flag;

  static {
    flag = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement")).createFlag("measurement.validation.internal_limits_internal_event_params", false);
  }

  @Override
  public final boolean isEnabled() {
    return flag.get().booleanValue();
  }
}
