/*
 * Reports whether an item is checked and whether it is enabled.
 */
package unnamed;

public interface Checkable {
    boolean isChecked();
    boolean isEnabled();
}
