/*
 * Declares one query, isEnabled, for code needing an on-or-off answer.
 */
package unnamed;

public interface FlagState {
    boolean isEnabled();
}
