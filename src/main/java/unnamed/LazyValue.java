/*
 * Holds a value computed at most once, on first request, from a factory, using double-checked
 * locking: the volatile field is read without the lock and rechecked under it.
 * Uninitialized.INSTANCE marks the not-yet-computed state, and the factory reference is dropped
 * after use.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValue<T> implements LazyAccessor<T>, Serializable {
   public volatile Object value;
   public ValueFactory<? extends T> initializer;
   public final Object lock;

   @Override
   public String toString() {
      // Reports the uninitialised state without forcing the computation.
      return this.value != Uninitialized.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
   }

   @Override
   public T getValue() {
      Object current = this.value;
      Uninitialized uninitialized = Uninitialized.INSTANCE;
      if (current != uninitialized) {
         return (T) current;
      }

      synchronized (this.lock) {
         Object latest = this.value;
         if (latest == uninitialized) {
            ValueFactory<? extends T> initializer = this.initializer;
            // A missing factory while still uninitialised ends in a NullPointerException.
            if (initializer == null) {
               NullChecks.throwNullPointer();
               throw null;
            }

            latest = this.value = initializer.create();
            this.initializer = null;
         }

         return (T) latest;
      }
   }

   public LazyValue(ValueFactory initializer, Object lock, int mask) {
      int defaults = mask & 2;
      this.initializer = initializer;
      this.value = Uninitialized.INSTANCE;
      // Without a lock of its own (mask bit 2 or null), it synchronises on the instance itself.
      this.lock = defaults != 0 || lock == null ? this : lock;
   }
}
