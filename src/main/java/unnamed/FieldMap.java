package unnamed;

import java.util.Map;

/**
 * A small sorted map with the accessors the field set uses.
 */
public class FieldMap<K extends Comparable<K>, V> extends SmallSortedMap<K, V> {
    public FieldMap(int arrayLimit) {
        super(arrayLimit, null);
    }

    public int getNumArrayEntries() {
        return arraySize();
    }

    public Map.Entry<K, V> getArrayEntryAt(int index) {
        return getArrayEntry(index);
    }
}
