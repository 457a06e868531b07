package unnamed;

/**
 * Supplies the instance given to the constructor.
 */
public class WrappedFactory<T> extends InstanceSupplier<T> {
    public WrappedFactory(T instance) {
        super(instance);
    }
}
