/*
 * Declares a single getter for a value of type T.
 */
package unnamed;

public interface LazyAccessor<T> {
    T getValue();
}
