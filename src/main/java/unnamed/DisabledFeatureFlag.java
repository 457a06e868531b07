package unnamed;

/**
 * A feature flag that is off.
 */
public final class DisabledFeatureFlag implements FeatureFlag {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
