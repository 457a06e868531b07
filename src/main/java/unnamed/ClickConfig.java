/*
 * Holds one shared reference that can be swapped atomically; it starts as a new plain Object.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ClickConfig {
    public static final AtomicReference<Object> current = new AtomicReference<>(new Object());
}
