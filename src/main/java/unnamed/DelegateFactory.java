package unnamed;

/**
 * Supplies the instance given to the constructor.
 */
public class DelegateFactory<T> extends InstanceSupplier<T> {
    public DelegateFactory(T instance) {
        super(instance);
    }
}
