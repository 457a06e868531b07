/*
 * Adds nothing to IdentifierHolder; implementers get and set a long identifier.
 */
package unnamed;

public interface Identifiable extends IdentifierHolder {
}
