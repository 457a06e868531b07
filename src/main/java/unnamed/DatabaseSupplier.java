/*
 * Hands out a DatabaseHelper through a static instance. Its get delegates to a supplier that
 * ProviderUtil.memoize builds around one DefaultDatabaseHelper created in the constructor.
 */
package unnamed;

/**
 * Supplies a shared database helper instance.
 */
public final class DatabaseSupplier implements Supplier<DatabaseHelper> {
    public static DatabaseSupplier instance = new DatabaseSupplier();

    public final Supplier<DatabaseHelper> delegate;

    public DatabaseSupplier() {
        delegate = ProviderUtil.memoize(new InstanceSupplier<>(new DefaultDatabaseHelper()));
    }

    @Override
    public final DatabaseHelper get() {
        return delegate.get();
    }
}
