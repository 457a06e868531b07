package unnamed;

public final class MeasurementFlagsSupplier implements Factory {
    public static MeasurementFlagsSupplier INSTANCE = new MeasurementFlagsSupplier();

    public final Factory<MeasurementFlags> provider;

    /**
     * The flags are wrapped and cached once, so every get() uses the same cached provider.
     */
    public MeasurementFlagsSupplier() {
        MeasurementFlags flagProvider = new MeasurementFlags();
        WrappedFactory wrapped = new WrappedFactory<>(flagProvider);
        this.provider = ProviderCache.cached(wrapped);
    }

    @Override
    public final Object get() {
        // The cast fails early if the provider yields another type.
        return (MeasurementFlags) provider.get();
    }
}
