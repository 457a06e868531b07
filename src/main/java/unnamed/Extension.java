/*
 * Empty generic type, parameterized by a containing message type and a value type.
 */
package unnamed;

public class Extension<ContainingType extends MessageType, Type> {

}
