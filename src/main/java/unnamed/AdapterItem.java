/*
 * Item narrowed to RecyclerView view holders; adds no members.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterItem<VH extends RecyclerView.ViewHolder> extends Item<VH> {
}
