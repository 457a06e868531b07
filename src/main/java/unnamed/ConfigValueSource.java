/*
 * Supplies one boolean configuration value.
 */
package unnamed;

public interface ConfigValueSource {
    boolean getValue();
}
