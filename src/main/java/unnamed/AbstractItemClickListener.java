/*
 * Base for item click hooks on a RecyclerView list. Subclasses implement onItemClick, which
 * receives the clicked view, position, adapter and item, and both view-lookup methods return null
 * here.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AbstractItemClickListener<Item extends ListItem<? extends RecyclerView.ViewHolder>> implements ItemEventHook<Item> {
    public abstract boolean onItemClick(View view, int position, ItemAdapter<Item> adapter, Item item);

    @Override
    public View getItemView(RecyclerView.ViewHolder viewHolder) {
        return null;
    }

    @Override
    public List<View> getItemViews(RecyclerView.ViewHolder viewHolder) {
        return null;
    }
}
