/*
 * Declares a check with no arguments whose validate method returns a boolean result.
 */
package unnamed;

public interface Validator {
    boolean validate();
}
