/*
 * Supplies one boolean feature value.
 */
package unnamed;

public interface FeatureLists {
    boolean getValue();
}
