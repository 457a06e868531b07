/*
 * Listener implementation that only holds a reference to its ListenerOwner.
 */
package unnamed;

public class WrapperListener implements ListenerOwner.Listener {

    public final ListenerOwner owner;

    public WrapperListener(ListenerOwner owner) {
        this.owner = owner;
    }
  }
