/*
 * Forwards isEnabled to FeatureFlags.isEnabled, adding nothing.
 */
package unnamed;

public final class FeatureChecks {
    public static boolean isEnabled() {
        return FeatureFlags.isEnabled();
    }
}
