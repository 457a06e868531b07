/*
 * An interface with one boolean getter; FlagListsSupplier supplies a lambda of it.
 */
package unnamed;

public interface FlagLists {
    boolean getValue();
}
