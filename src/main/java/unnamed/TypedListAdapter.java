/*
 * Item adapter whose model type equals its item type, passing models through unchanged.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class TypedListAdapter<T extends Item<? extends RecyclerView.ViewHolder>> extends ItemAdapterImpl<T, T> {
    public TypedListAdapter() {
        super(IdentityTransformer.INSTANCE);
    }
}
