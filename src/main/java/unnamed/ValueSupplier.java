package unnamed;

/**
 * Supplies the value given to the constructor; subclasses may compute it in get instead.
 */
public class ValueSupplier<T> implements Supplier<T> {
    public final T value;

    public ValueSupplier() {
        this(null);
    }

    public ValueSupplier(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }
}
