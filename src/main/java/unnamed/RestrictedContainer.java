package unnamed;

/**
 * A component container that hands out the components of a given class.
 */
public interface RestrictedContainer extends ComponentContainer {
    Object get(Class<?> type);
}
