package unnamed;

/**
 * A listener that others add to their registries; it keeps its own pause listeners.
 */
public abstract class RegistryListener {
    public Iterable pauseListeners;
}
