/*
 * An Item with no members of its own; it inherits every Item callback.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface GenericItem<VH extends RecyclerView.ViewHolder> extends Item<VH> {
}
