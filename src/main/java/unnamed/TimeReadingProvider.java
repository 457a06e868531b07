/*
 * Exposes one shared supplier of time readings, built by wrapping a DelegateFactory over a new
 * ClockSource through ProviderUtil.wrap. get forwards each call to that supplier.
 */
package unnamed;

/**
 * Provides {@link TimeReading} to the application.
 */
public final class TimeReadingProvider implements Supplier {

    public static TimeReadingProvider instance = new TimeReadingProvider();

    public final Supplier<TimeReading> provider;

    /**
     * Creates a new {@link TimeReadingProvider}.
     */
    public TimeReadingProvider() {
        ClockSource clockSource = new ClockSource();
        DelegateFactory provider = new DelegateFactory<>(clockSource);
        this.provider = ProviderUtil.wrap(provider);
    }

    @Override
    public final Object get() {
        return provider.get();
    }

}
