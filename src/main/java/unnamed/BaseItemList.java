package unnamed;

import java.util.List;

/**
 * The items of an adapter; changes are reported to the adapter when one is set.
 */
public abstract class BaseItemList<I> {
    public ItemAdapter adapter;

    public BaseItemList() {
    }

    public abstract void setItems(List<? extends I> items, int position, AdapterNotifier notifier);

    public abstract void addItems(List<? extends I> items, int position);

    public abstract void clearItems(int position);

    public abstract I get(int index);

    public abstract int size();

    public abstract List<I> getItems();
}
