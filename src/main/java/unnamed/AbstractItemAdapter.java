/*
 * Base for item providers: addAll appends items to the linked adapter's item list, and position
 * records the slot set through setPosition.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base implementation of {@link ItemProvider}.
 *
 * @param <Item> the item type
 */
public abstract class AbstractItemAdapter<Item extends GenericItem<? extends RecyclerView.ViewHolder>> implements ItemProvider<Item> {
    // the linked adapter
    public ItemAdapter<Item> adapter;
    /**
     * Stays -1 until setPosition is called.
     */
    public int position = -1;

    public void addAll(Iterable<? extends Item> iterable) {
        // The adapter is read through a ModelItemAdapter cast. The method returns without change
        // when that adapter or the iterable is null, and otherwise appends items in iteration
        // order.
        ItemAdapter adapter = ((ModelItemAdapter) this).adapter;
        if (null == adapter || iterable == null)
            return;

        for (Item item : iterable) {
            adapter.items.add(item);
        }
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
