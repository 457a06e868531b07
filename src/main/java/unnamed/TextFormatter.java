/*
 * Single-method contract that renders a value of type T as text.
 */
package unnamed;

public interface TextFormatter<T> {
    String format(T obj);
}
