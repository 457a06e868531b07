package unnamed;

/**
 * An adapter of models turned into items by a transformer.
 */
public class ItemAdapterImpl<M, I> {
    public final Transformer transformer;

    public ItemAdapterImpl(Transformer transformer) {
        this.transformer = transformer;
    }
}
