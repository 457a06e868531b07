/*
 * Declares registration of a subscriber for a given class type, together with an executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface SubscriberRegistry {

  <T> void register(Class<T> type, Executor executor, Subscriber<? super T> subscriber);
}
