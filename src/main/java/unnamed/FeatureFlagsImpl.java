package unnamed;

public final class FeatureFlagsImpl {
}
