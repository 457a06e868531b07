/*
 * Interface passed to component factories; it declares no methods.
 */
package unnamed;

public interface ComponentContainer {
}
