package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A read-only view of a list of strings.
 */
public final class UnmodifiableStringList {
    public final List<String> list;

    public UnmodifiableStringList(List<String> list) {
        this.list = Collections.unmodifiableList(list);
    }
}
