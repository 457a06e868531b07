/*
 * Holds a concurrent map from ThrowableKey to throwable lists, sized for ten concurrent writers,
 * and a reference queue.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableCache {
   public final ConcurrentHashMap<ThrowableKey, List<Throwable>> exceptions = new ConcurrentHashMap<>(16, 0.75F, 10);
   public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();
}
