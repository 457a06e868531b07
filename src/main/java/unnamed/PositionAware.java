/*
 * Contract for item containers read and trimmed by position: item count, lookup, and clearing from
 * a given position.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface PositionAware<Item extends unnamed.Item<? extends RecyclerView.ViewHolder>> {
    public abstract int getItemCount();
    public abstract Item getItem(int position);
    public abstract void clearItemsFrom(int position);
}
