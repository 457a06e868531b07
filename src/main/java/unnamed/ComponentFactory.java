/*
 * Builds a component's instance, given the container it is built in.
 */
package unnamed;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
