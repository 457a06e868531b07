package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a file list, in display order.
 */
public class SortedItemList<T> {
    public final List<T> items;
    public final int size;

    public SortedItemList(List<T> items) {
        this.items = new ArrayList<>(items);
        this.size = this.items.size();
    }

    public T get(int index) {
        return items.get(index);
    }
}
