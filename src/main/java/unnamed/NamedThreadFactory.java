/*
 * Makes daemon threads named by the prefix plus the next counter value; with prefix "w-" and the
 * counter at 3, the thread is "w-3" and the counter moves to 4.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Daemon threads named prefix + a running number.
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicLong counter;

    public NamedThreadFactory(String namePrefix, AtomicLong counter) {
        this.namePrefix = namePrefix;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, namePrefix + counter.getAndIncrement());
        // A daemon thread does not keep the JVM running once only daemon threads remain.
        t.setDaemon(true);
        return t;
    }
}
