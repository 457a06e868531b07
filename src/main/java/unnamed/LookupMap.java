package unnamed;

/**
 * A key to value map.
 */
public class LookupMap<K, V> extends BaseLookupMap<K, V> {
}
