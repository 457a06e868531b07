/*
 * Base for item binders in which both secondary-view hooks return null. Subclasses override only
 * the hooks they need and must implement bindItem to fill a row's view.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractItemBinder<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> implements ItemEventHook<Item> {
    @Override
    public View getSecondaryView(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    @Override
    public List<View> getSecondaryViews(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    /**
     * Called with the row's view, its position, the owning adapter and the item to show.
     */
    public abstract void bindItem(View view, int position, ItemAdapter<Item> itemAdapter, Item item);
}
