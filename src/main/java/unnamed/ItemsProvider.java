/*
 * Supplies adapter items arranged as a list of item groups.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface ItemsProvider<Item extends AdapterItem<? extends RecyclerView.ViewHolder>> {
    List<ItemGroup<Item>> getGroups();
}
