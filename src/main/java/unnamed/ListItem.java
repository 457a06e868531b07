/*
 * An Item subtype with no members of its own.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ListItem<VH extends RecyclerView.ViewHolder> extends Item<VH> {
}
