/*
 * Holds one key and value in a SmallSortedMap's array; equals and hashCode follow the Map.Entry
 * rules, so it matches any entry with an equal key and value.
 */
package unnamed;

import java.util.Map;

/**
 * An entry of a SmallSortedMap's sorted array; setting its value checks the map is mutable.
 */
public class ArrayEntry<K, V> implements Map.Entry<K, V> {
    public final SmallSortedMap owner;
    public final K key;
    public V value;

    public ArrayEntry(SmallSortedMap owner, Map.Entry<K, V> entry) {
        // Takes the key and value out of any existing entry.
        this(owner, entry.getKey(), entry.getValue());
    }

    public ArrayEntry(SmallSortedMap owner, K key, V value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V newValue) {
        // The owner checks that it is still mutable before the value changes; the key is final and
        // stays fixed.
        owner.checkMutable();
        V oldValue = value;
        value = newValue;
        return oldValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> other = (Map.Entry<?, ?>) o;
        return java.util.Objects.equals(key, other.getKey()) && java.util.Objects.equals(value, other.getValue());
    }

    @Override
    public int hashCode() {
        // A null key or value counts as 0, for example key hash 5 and value hash 3 give 5 ^ 3 = 6.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
