package unnamed;

public final class RuntimeHelper {
    /**
     * A value computed by the producer on first use.
     */
    public static LazyValue lazy(Producer producer) {
        return new LazyValue(producer::invoke, null, 2);
    }
}
