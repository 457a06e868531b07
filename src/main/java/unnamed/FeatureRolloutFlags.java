/*
 * Answers whether a feature is enabled and whether it is available.
 */
package unnamed;

public interface FeatureRolloutFlags {
    boolean isEnabled();

    boolean isAvailable();
}
