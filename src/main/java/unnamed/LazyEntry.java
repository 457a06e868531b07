package unnamed;

import java.util.Map;

/**
 * A map entry whose value is parsed when first read.
 */
public class LazyEntry {
    public final Map.Entry entry;

    public LazyEntry(Map.Entry entry) {
        this.entry = entry;
    }
}
