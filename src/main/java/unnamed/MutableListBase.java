package unnamed;

import java.util.AbstractList;

/**
 * A list that can be made immutable.
 */
public abstract class MutableListBase extends AbstractList {
    public boolean isMutable = true;

    public void ensureIsMutable() {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
    }
}
