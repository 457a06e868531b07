/*
 * Defines an unchecked NullPointerException subtype that adds no state or behaviour.
 */
package unnamed;

public class UnexpectedNullException extends NullPointerException {}
