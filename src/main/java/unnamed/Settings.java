/*
 * Exposes a single boolean setting, read through getSetting.
 */
package unnamed;

public interface Settings {
    boolean getSetting();
}
