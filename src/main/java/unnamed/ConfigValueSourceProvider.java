package unnamed;

/**
 * Supplies the configuration value source; with no flag service it is off.
 */
public final class ConfigValueSourceProvider {
    public static final Supplier instance = new InstanceSupplier<ConfigValueSource>(() -> false);
}
