/*
 * Supplies the retry count as a long configuration value.
 */
package unnamed;

public interface ConfigValues {
    long getRetryCount();
}
