/*
 * Declares named configuration flags with defaults, such as a session timeout of 1800000, default
 * and user-property limits of 25 and a bundle size of 500, plus one rollout flag created through
 * FlagFactory from the PhenotypeUris entry for the measurement package. isEnabled and getFlagValue
 * both read that rollout flag, while isAvailable always reports true.
 */
package unnamed;

public final class MeasurementFlags implements FeatureRolloutFlags {
   public static final Flag<Boolean> FLAG_FEATURE_ROLLOUT;
   /**
    * Reading FlagRegistry.flags here makes sure the registry is initialised before the flags below
    * are created.
    */
   public static final java.util.List allFlags = FlagRegistry.flags;
   public static final ConfigFlag<Long> sessionTimeout = new ConfigFlag<>("measurement.session_timeout", 1800000L);
   public static final ConfigFlag<Boolean> screenReportingEnabled = new ConfigFlag<>("measurement.screen_reporting_enabled", false);
   public static final ConfigFlag<Boolean> higherEventLimitEnabled = new ConfigFlag<>("measurement.higher_event_limit_enabled", false);
   public static final ConfigFlag<Boolean> bundleSizeLimitEnabled = new ConfigFlag<>("measurement.bundle_size_limit_enabled", false);
   public static final ConfigFlag<Integer> defaultLimit = new ConfigFlag<>("measurement.default_limit", 25);
   public static final ConfigFlag<Integer> maxUserProperties = new ConfigFlag<>("measurement.max_user_properties", 25);
   public static final ConfigFlag<Integer> maxBundleSize = new ConfigFlag<>("measurement.max_bundle_size", 500);

   public final boolean getFlagValue() {
      return isEnabled();
   }

   @Override
   public final boolean isEnabled() {
      return FLAG_FEATURE_ROLLOUT.get().booleanValue();
   }

   @Override
   public final boolean isAvailable() {
      return true;
   }

   static {
      FLAG_FEATURE_ROLLOUT = (new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"))).createFlag("measurement.client.firebase_feature_rollout.v1.enable", true);
   }
}
