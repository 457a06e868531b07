/*
 * A shared, immutable empty list used as an iterable with no elements.
 */
package unnamed;

import java.util.Collections;

public final class EmptyIterable {
    public static final Iterable INSTANCE = Collections.emptyList();
}
