/*
 * Supplies one boolean database flag value.
 */
package unnamed;

public interface DatabaseFlags {
    boolean getFlagValue();
}
