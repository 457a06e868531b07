/*
 * Lets callers register and unregister RegistryListener instances.
 */
package unnamed;

public interface ListenerRegistry {
    void addListener(RegistryListener listener);
    void removeListener(RegistryListener listener);
}
