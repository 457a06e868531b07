package unnamed;

/**
 * Supplies the measurement configuration values.
 */
public final class ConfigValuesSupplier {
    public static final Supplier instance = StatsSourceProvider.INSTANCE;
}
