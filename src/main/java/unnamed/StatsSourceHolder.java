package unnamed;

/**
 * Supplies the measurement configuration values.
 */
public final class StatsSourceHolder {
    public static final Supplier INSTANCE = StatsSourceProvider.INSTANCE;
    public static final Supplier instance = INSTANCE;
}
