package unnamed;

public final class MeasurementFlags implements FeatureFlags2 {
   public static final Flag<Boolean> FLAG_FEATURE_ROLLOUT;

   @Override
   public final boolean isEnabled() {
      return FLAG_FEATURE_ROLLOUT.get().booleanValue();
   }

   @Override
   public final boolean isAvailable() {
      // Always reports available. isEnabled follows the rollout flag, which defaults to true.
      return true;
   }

   static {
      FLAG_FEATURE_ROLLOUT = (new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"))).createFlag("measurement.client.firebase_feature_rollout.v1.enable", true);
   }
}
