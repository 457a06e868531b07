package unnamed;

/**
 * Supplier helpers: each wraps a supplier so that it is asked once and its value kept.
 */
public final class ProviderUtil {

    /**
     * The app's identity towards osmdroid: the package name it is given becomes the user agent of
     * the osmdroid configuration.
     */
    public static Object getInstance() {
        return (AppIdentity) packageName -> org.osmdroid.config.Configuration.getInstance().setUserAgentValue(packageName);
    }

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
