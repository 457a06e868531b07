/*
 * Eager singleton Supplier: the constructor wraps a DelegateFactory over ScreenFlags with
 * ProviderUtil.createProvider, and each get() forwards to that provider.
 */
package unnamed;

public final class BooleanStateProvider implements Supplier {
    public static BooleanStateProvider instance;
    public final Supplier<BooleanStateSource> provider;

    static {
        instance = new BooleanStateProvider();
    }

    public BooleanStateProvider() {
        this.provider = ProviderUtil.createProvider(new DelegateFactory(new ScreenFlags()));
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
