package unnamed;

/**
 * Keeps the first value of a supplier, as a Factory.
 */
public final class ProviderCache {
    public static <T> Factory<T> cached(Object delegate) {
        final Supplier<T> memo = ProviderUtil.memoize((Supplier<?>) delegate);
        return memo::get;
    }
}
