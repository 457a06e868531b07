/*
 * Reports two separate states: whether something is enabled and whether it is visible.
 */
package unnamed;

public interface Toggleable {
    boolean isEnabled();

    boolean isVisible();
}
