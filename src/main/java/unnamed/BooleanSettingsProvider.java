/*
 * Exposes one shared supplier whose value comes from an AppInfoFlag-backed InstanceSupplier
 * wrapped by ProviderUtil.memoize and handed out by get.
 */
package unnamed;

public final class BooleanSettingsProvider implements Supplier {
    public static BooleanSettingsProvider INSTANCE = new BooleanSettingsProvider();

    public final Supplier<BooleanSettings> provider;

    public BooleanSettingsProvider() {
        provider = ProviderUtil.memoize(new InstanceSupplier<>(new AppInfoFlag()));
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
