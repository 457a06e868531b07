package unnamed;

/**
 * Supplies the measurement configuration values.
 */
public final class StatsSourceProvider {
    /**
     * One memoized supplier wrapping a MeasurementConfig2 factory; INSTANCE and instance refer to
     * the same object.
     */
    public static final Supplier INSTANCE = ProviderUtil.memoize(new DelegateFactory<>(new MeasurementConfig2()));
    public static final Supplier instance = INSTANCE;
}
