package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A map that keeps up to {@code arrayLimit} entries in a sorted array list and stores the
 * remaining, larger keys in an overflow sorted map. When the array is full, its last entry is
 * moved to the overflow to make room for a new one.
 */
public class SmallSortedMap<K extends Comparable<K>, V> extends AbstractMap<K,V> {
  /**
   * Invariants: arrayEntries stays sorted, holds at most arrayLimit entries, and every array key
   * is smaller than every overflow key.
   */
  public final int arrayLimit;
  public List<ArrayEntry<K, V>> arrayEntries;
  public Map<K, V> overflow;
  public Map<K, V> descendingOverflow;

  public boolean immutable;
  public volatile EntrySet entrySetCache;

  public SmallSortedMap(int arrayLimit, SmallSortedMapAccess access) {
    this.arrayLimit = arrayLimit;
    this.arrayEntries = Collections.emptyList();
    this.overflow = Collections.emptyMap();
    this.descendingOverflow = Collections.emptyMap();
  }

  public final static int ZERO_VALUE = 0;

  /**
   * The smallest overflow entry is pulled onto the array's end, which keeps the array full and the
   * order intact. Example: limit 2, array [1,3], overflow {5,7}; removing 1 gives array [3,5],
   * overflow {7}.
   */
  public final V removeArrayEntry(int index) {
    checkMutable();
    V removed = arrayEntries.remove(index).value;
    if (!overflow.isEmpty()) {
      Iterator<Entry<K, V>> iterator = getOverflowSortedMap().entrySet().iterator();
      arrayEntries.add(new ArrayEntry<K, V>(this, iterator.next()));
      iterator.remove();
    }
    return removed;
  }

  /**
   * @return the number of entries in the map.
   */
  @Override
  public int size() {
    return arrayEntries.size() + overflow.size();
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean containsKey(Object o) {
    K key = (K) o;
    return binarySearchInArray(key) >= 0 || overflow.containsKey(key);
  }

  @SuppressWarnings("unchecked")
  @Override
  public V get(Object o) {
    K key = (K) o;
    int index = binarySearchInArray(key);
    if (index >= 0) {
      return arrayEntries.get(index).value;
    }
    return overflow.get(key);
  }

  @Override
  public V put(K key, V value) {
    return putEntry(key, value);
  }

  @Override
  public V remove(Object o) {
    checkMutable();
    @SuppressWarnings("unchecked")
    K key = (K) o;

    // if the key is found in the array, remove it and shift the list as needed.
    int index = binarySearchInArray(key);
    if (index >= 0) {
      return removeArrayEntry(index);
    }

    // if overflow is empty, it definitely doesn't contain the key
    if (overflow.isEmpty()) {
      return null;
    }

    // if overflow doesn't contain key this will be a no-op, which is what we want
    return overflow.remove(key);
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    if (entrySetCache == null) {
      entrySetCache = new EntrySet(this, null);
    }
    return entrySetCache;
  }

  /** Makes this object immutable. */
  public void makeImmutable() {
    // The array list itself stays modifiable; writes are blocked only by checkMutable in each
    // mutator.
    if (!immutable) {
      overflow =
          overflow.isEmpty() ? Collections.<K, V>emptyMap()
              : Collections.unmodifiableMap(overflow);
      descendingOverflow =
          descendingOverflow.isEmpty()
              ? Collections.<K, V>emptyMap()
              : Collections.unmodifiableMap(descendingOverflow);
      immutable = true;
    }
  }

  public final void checkMutable() {
    if (immutable) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Performs a binary search for the given key in the array. If the key is found, its index in
   * the array entries list is returned; otherwise the method returns -(insertion point) - 1.
   */
  public final int binarySearchInArray(K key) {
    // Example: keys [10,20,30]. A search for 25 returns -3 (insertion point 2). A search for 40
    // takes the shortcut and returns -4 (insertion point 3).
    int left = 0;
    int right = arrayEntries.size() - 1;

    // optimization for restricting the range of the list we have to search
    if (right >= 0) {
      int cmp = key.compareTo(arrayEntries.get(right).key);
      if (cmp > 0) {
        return -(right + 2); // the key is too large for this list
      } else if (cmp == 0) {
        return right;
      }
    }

    while (left <= right) {
      int mid = (left + right) / 2;

      int cmp = key.compareTo(arrayEntries.get(mid).key);
      if (cmp < 0) {
        right = mid - 1;
      } else if (cmp > 0) {
        left = mid + 1;
      } else {
        return mid;
      }
    }
    return -(left + 1);
  }

  public final V putEntry(K key, V value) {
    checkMutable();
    int index = binarySearchInArray(key);
    if (index >= 0) {
      ArrayEntry<K, V> entry = arrayEntries.get(index);
      entry.owner.checkMutable();
      V oldValue = entry.value;
      entry.value = value;
      return oldValue;
    }
    checkMutable();

    // The first insert replaces the shared empty list with an ArrayList sized to the limit. After
    // clear the ArrayList is kept.
    if (arrayEntries.isEmpty() && !(arrayEntries instanceof ArrayList)) {
      arrayEntries = new ArrayList<ArrayEntry<K, V>>(arrayLimit);
    }

    // This is reached only when the array is full and the key exceeds its last key. Example: limit
    // 2, array [1,3], put 5 goes to overflow.
    int insertionPoint = -(index + 1);
    if (insertionPoint >= arrayLimit) {
      // put directly in overflow
      return getOverflowSortedMap().put(key, value);
    }

    // The largest array entry moves out so the new key fits in order. Example: limit 2, array
    // [1,3], put 2 gives array [1,2] and overflow {3}.
    if (arrayEntries.size() == arrayLimit) {
      // shift the last element in the array to overflow
      ArrayEntry<K, V> lastEntryInArray = this.arrayEntries.remove(arrayLimit - 1);
      getOverflowSortedMap().put(lastEntryInArray.key, lastEntryInArray.value);
    }
    arrayEntries.add(insertionPoint, new ArrayEntry<K, V>(this, key, value));
    return null;
  }

  @Override
  public void clear() {
    checkMutable();
    if (!arrayEntries.isEmpty()) {
      arrayEntries.clear();
    }
    if (!overflow.isEmpty()) {
      overflow.clear();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof SmallSortedMap)) {
      return super.equals(o);
    }
    SmallSortedMap<?, ?> other = (SmallSortedMap<?, ?>) o;

    // Check if the sizes match
    int size = size();
    if (size != other.size()) {
      return false;
    }

    // Compare the array entries
    int arraySize = arraySize();
    // Equal contents can be split differently between array and overflow, so differing array sizes
    // fall back to a full entry comparison.
    if (arraySize != other.arraySize()) {
      return entrySet().equals(other.entrySet());
    }
    for (int i = 0; i < arraySize; i++) {
      if (!getArrayEntry(i).equals(other.getArrayEntry(i))) {
        return false;
      }
    }

    // Compare the overflow entries
    if (arraySize != size) {
      return overflow.equals(other.overflow);
    }

    return true;
  }

  @Override
  public int hashCode() {
    int h = 0;
    int listSize = arraySize();
    for (int i = 0; i < listSize; i++) {
      h += arrayEntries.get(i).hashCode();
    }
    // This matches the Map contract of summing entry hashes, because the overflow's map hash is
    // also a sum of its entry hashes.
    return overflow.size() > 0 ? h + overflow.hashCode() : h;
  }

  public final Map.Entry<K, V> getArrayEntry(int index) {
    return arrayEntries.get(index);
  }

  public final int arraySize() {
    return arrayEntries.size();
  }

  @SuppressWarnings("unchecked")
  public final Iterable<Map.Entry<K, V>> getOverflowEntries() {
    // The shared empty iterable avoids building an entry set for an empty overflow.
    return overflow.isEmpty()
        ? (Iterable<Map.Entry<K, V>>) (Iterable) EmptyIterable.INSTANCE
        : overflow.entrySet();
  }

  @SuppressWarnings("unchecked")
  public final SortedMap<K, V> getOverflowSortedMap() {
    // This throws once the map is immutable, so read-only paths must use overflow directly.
    checkMutable();
    // Initialize overflow to be a SortedMap only if we have to
    if (overflow.isEmpty() && !(overflow instanceof TreeMap)) {
      TreeMap<K, V> treeMap = new TreeMap<K, V>();
      overflow = treeMap;
      descendingOverflow = treeMap.descendingMap();
    }
    // The overflow will always be a SortedMap. It has to be in order for the cast to work.
    return (SortedMap<K, V>) overflow;
  }
}
