package unnamed;

/**
 * Tells an adapter that its items were replaced.
 */
public interface AdapterNotifier {
    AdapterNotifier DEFAULT = (adapter, newCount, prevCount, position) -> adapter.notifyDataSetChanged();

    void notifyChanges(ItemAdapter adapter, int newCount, int prevCount, int position);
}
