package unnamed;

/**
 * One shared instance; get returns the value of the memoized provider built here.
 */
public final class FeatureFlagsHolder implements Supplier {
    public static FeatureFlagsHolder instance = new FeatureFlagsHolder();
    public final Supplier<FeatureFlags> provider;

    public FeatureFlagsHolder() {
        Supplier<FeatureFlags> delegate = ProviderUtil.memoize(new DelegateFactory<>(new FeatureFlags()));
        provider = delegate;
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
