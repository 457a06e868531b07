/*
 * Holds only the nested Listener interface, which has no methods.
 */
package unnamed;

public class ListenerOwner {
    public interface Listener {
    }
}
