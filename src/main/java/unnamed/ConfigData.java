/*
 * Settings subtype for configuration data; it adds no methods.
 */
package unnamed;

public interface ConfigData extends Settings {
}
