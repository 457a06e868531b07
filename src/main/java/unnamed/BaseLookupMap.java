package unnamed;

import java.util.HashMap;

/**
 * A key to value map.
 */
public class BaseLookupMap<K, V> extends HashMap<K, V> {
}
