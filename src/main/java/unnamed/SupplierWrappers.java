package unnamed;

/**
 * Keeps the first value of a supplier.
 */
public final class SupplierWrappers {
    public static <T> Supplier<T> wrap(Supplier<?> delegate) {
        return ProviderUtil.memoize(delegate);
    }
}
