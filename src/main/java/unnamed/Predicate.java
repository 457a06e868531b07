/*
 * Declares a condition with no arguments whose test method evaluates to true or false.
 */
package unnamed;

public interface Predicate {
    boolean test();
}
