/*
 * memoize does the work; wrap, createProvider and provide are aliases that return its result
 * unchanged.
 */
package unnamed;

/**
 * Supplier helpers: each wraps a supplier so that it is asked once and its value kept.
 */
public final class ProviderUtil {

    /**
     * get is synchronized, so concurrent first calls ask the delegate only once. A null result is
     * still kept, because done, not value, records that the delegate ran. If the delegate throws,
     * done stays false and the next get asks the delegate again.
     */
    @SuppressWarnings("unchecked")
    public static <T> Supplier<T> memoize(final Supplier<?> delegate) {
        return new Supplier<T>() {
            private boolean done;
            private T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = (T) delegate.get();
                    done = true;
                }
                return value;
            }
        };
    }

    public static <T> Supplier<T> wrap(Supplier<?> delegate) {
        return memoize(delegate);
    }

    public static <T> Supplier<T> createProvider(Supplier<?> delegate) {
        return memoize(delegate);
    }

    public static <T> Supplier<T> provide(Supplier<?> delegate) {
        return memoize(delegate);
    }
}
