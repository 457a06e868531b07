/*
 * A generic interface with no members, parameterised by an element type.
 */
package unnamed;

public interface ItemGroup<T> {
}
