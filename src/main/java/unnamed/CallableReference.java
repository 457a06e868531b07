/*
 * Abstract serializable callback that computes its reflected BaseCallback lazily and caches it.
 * Its receiver defaults to the shared NoReceiver marker.
 */
package unnamed;

import java.io.Serializable;

public abstract class CallableReference implements BaseCallback, Serializable {
    public CallableReference() {
        receiver = NoReceiver.INSTANCE;
    }


    public BaseCallback getReflected() {
        BaseCallback reflected = this.cachedReflection;
        if (reflected != null) {
            return reflected;
        } else {
            reflected = this.computeReflected();
            // The result is cached in a transient field, so a deserialized instance starts with
            // null and recomputes on its first call.
            return this.cachedReflection = reflected;
        }
    }

    public abstract BaseCallback computeReflected();

    /**
     * Marker stored as the receiver by default.
     */
    public static class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();
    }

    public transient BaseCallback cachedReflection;

    public final Object receiver;

}
