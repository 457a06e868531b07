package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class IdentityTransformer extends LambdaBase implements Transformer<Item<? extends RecyclerView.ViewHolder>, Item<? extends RecyclerView.ViewHolder>> {
    public static final IdentityTransformer INSTANCE = new IdentityTransformer();

    public IdentityTransformer() {
        super(1);
    }

    @Override
    public Item<? extends RecyclerView.ViewHolder> transform(Item<? extends RecyclerView.ViewHolder> item) {
        // Returns the item unchanged; one shared INSTANCE serves every TypedListAdapter.
        return item;
    }
}
