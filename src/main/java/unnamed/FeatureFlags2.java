package unnamed;

public interface FeatureFlags2 {
    boolean isEnabled();

    boolean isAvailable();
}
