/*
 * Yields characters one call at a time through nextChar.
 */
package unnamed;

public interface CharSource {
    char nextChar();
}
