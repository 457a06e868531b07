package unnamed;

/**
 * A flag value adapter: implementations override either get or provide, and each one falls back
 * on the other.
 */
public interface Supplier2 {
    default Object get() {
        return provide();
    }

    default Object provide() {
        return get();
    }
}
