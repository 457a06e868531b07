package unnamed;

/**
 * Keeps the first value of a supplier.
 */
public final class DoubleCheck {
    public static <T> Supplier<T> provider(Supplier<?> delegate) {
        return ProviderUtil.memoize(delegate);
    }
}
