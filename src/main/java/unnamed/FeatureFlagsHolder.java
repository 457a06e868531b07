/*
 * Singleton supplier. get forwards to a provider that ProviderUtil.memoize builds around a
 * DelegateFactory holding one FeatureFlags.
 */
package unnamed;

public final class FeatureFlagsHolder implements Supplier {
    public static FeatureFlagsHolder instance = new FeatureFlagsHolder();
    public final Supplier<FeatureFlags> provider;

    public FeatureFlagsHolder() {
        provider = ProviderUtil.memoize(new DelegateFactory<>(new FeatureFlags()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
