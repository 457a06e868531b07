/*
 * Single-method interface that yields one boolean through value().
 */
package unnamed;

public interface ActivityFlags {
    boolean value();
}
