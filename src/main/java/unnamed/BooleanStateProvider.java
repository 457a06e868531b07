package unnamed;

public final class BooleanStateProvider implements Supplier {
    public static BooleanStateProvider instance;
    public final Supplier<BooleanStateSource> provider;

    static {
        // Built eagerly when the class loads, so instance is set before any get call.
        BooleanStateProvider singleton = new BooleanStateProvider();
        instance = singleton;
    }

    public BooleanStateProvider() {
        ScreenFlags scope;
        DelegateFactory factory;
        scope = new ScreenFlags();
        DelegateFactory created = new DelegateFactory(scope);
        factory = created;
        // The provider is created once per instance, and get delegates every call to it.
        this.provider = ProviderUtil.createProvider(factory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
