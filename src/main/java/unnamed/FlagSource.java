/*
 * Declares a single method that reports one boolean flag.
 */
package unnamed;

public interface FlagSource {
    boolean getFlag();
}
