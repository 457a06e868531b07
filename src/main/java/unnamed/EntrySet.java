package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entries of a SmallSortedMap: the array's in order, then the overflow's.
 */
public class EntrySet extends AbstractSet {
    public final SmallSortedMap map;

    public EntrySet(SmallSortedMap map, AccessMarker marker) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new ListThenMapIterator(map, null);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }
}
