/*
 * Exposes a FlagState through a static instance whose supplier ProviderUtil.memoize wraps around
 * one DefaultFlagState. Both isEnabled and getFlagValue read that state's isEnabled.
 */
package unnamed;

public final class FeatureFlags implements Supplier<FlagState> {

    public static FeatureFlags instance = new FeatureFlags();

    public static boolean isEnabled() {
        return instance.get().isEnabled();
    }

    public final Supplier<FlagState> delegate;

    public FeatureFlags()
    {
        delegate = ProviderUtil.memoize(new InstanceSupplier<>(new DefaultFlagState()));
    }

    @Override public final FlagState get() {
        return delegate.get();
    }

    public boolean getFlagValue() {
        return get().isEnabled();
    }
}
