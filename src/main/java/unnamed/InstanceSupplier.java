package unnamed;

/**
 * Always supplies the one instance given to the constructor.
 */
public class InstanceSupplier<T> implements Supplier<T> {
    public final T instance;

    public InstanceSupplier(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
