/*
 * Adds items through register and looks them up by an int type through get.
 */
package unnamed;

public interface TypeInstanceStore<T> {
    boolean register(T item);

    T get(int type);
}
