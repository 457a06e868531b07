package unnamed;

/**
 * Keeps the first value of a supplier.
 */
public final class SupplierUtils {
    public static <T> Supplier<T> wrap(Supplier<?> delegate) {
        return ProviderUtil.memoize(delegate);
    }
}
