/*
 * Single-method contract reporting whether some condition currently holds.
 */
package unnamed;

public interface Condition {
    boolean isActive();
}
