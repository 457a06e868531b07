/*
 * List-backed item store for a RecyclerView adapter. It changes one mutable list and, after each
 * change, reports the affected range to the attached adapter when one is set. The list passed to
 * the constructor is the one changed later, unless flag bit 0 replaces it with a new empty list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter<Item extends unnamed.Item<? extends RecyclerView.ViewHolder>> extends BaseItemList<Item> {
    public List<Item> items;
    

    public ListItemAdapter(List<Item> items, int flags) {
        super();
        // Bit 0 requests a fresh empty list
        if ((flags & 1) != 0) items = new ArrayList<>();
        // A null list with bit 0 clear fails through NullChecks before the field is set.
        if (items == null) {
            NullChecks.throwParameterIsNull("mItems");
            throw null;
        }
        this.items = items;
    }

    /**
     * @param items the new items to be set
     * @param position the global position
     * @param diffCallback notifies the adapter of the change; the default notifier is used when null
     */
    @Override
    public void setItems(List<? extends Item> items, int position, AdapterNotifier diffCallback) {
        // Both sizes are read before copying so the notifier gets old and new counts. For example,
        // replacing 3 items with 5 passes newCount 5 and prevCount 3.
        final int prevCount = size();
        final int newCount = items.size();

        // When the held list itself is passed in, the copy is skipped, since clearing it would
        // empty the source before addAll.
        if (items != this.items) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
        if (adapter != null) {
            if (diffCallback == null) diffCallback = AdapterNotifier.DEFAULT;
            diffCallback.notifyChanges(adapter, newCount, prevCount, position);
        }
    }

    @Override
    public void addItems(List<? extends Item> items, final int position) {
        final int prevCount = size();

        this.items.addAll(items);
        // The inserted range starts at the old size plus the global position.
        if (adapter != null) adapter.notifyAdapterItemRangeInserted(prevCount + position, items.size());
    }

    @Override
    public void clearItems(int position) {
        int before = size();
        items.clear();
        if (adapter != null) adapter.notifyAdapterItemRangeRemoved(position, before);
    }

    @Override
    public Item get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<Item> getItems() {
        return items;
    }
}
