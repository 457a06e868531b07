/*
 * Holder with one mutable RegistryListener field and no behaviour.
 */
package unnamed;

public class AnimatorListenerOwner {
    public RegistryListener registryListener;
}
