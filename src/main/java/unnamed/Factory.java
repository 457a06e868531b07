package unnamed;

/**
 * A supplier that creates or looks up its value.
 */
public interface Factory<T> extends Supplier<T> {
}
