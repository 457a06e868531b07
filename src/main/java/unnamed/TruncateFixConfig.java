/*
 * A single boolean switch, read through isTruncateFixEnabled.
 */
package unnamed;

public interface TruncateFixConfig {
    boolean isTruncateFixEnabled();
}
