/*
 * Generic interface over a type T that declares no methods.
 */
package unnamed;

public interface Subscriber<T> {
}
