/*
 * Hands one Bundle from a callback thread to a waiting thread: setResult stores it and wakes the
 * waiter, while awaitResult blocks up to a timeout until it arrives. The AtomicReference doubles
 * as the monitor, and resultSet lets a caller that arrives after delivery return at once instead
 * of waiting.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleResultWaiter extends BundleReceiverStub {
   public final AtomicReference<Bundle> result;
   public boolean resultSet;

   /**
    * Returns the value under key "r" cast to type, or null when the bundle or the value is absent;
    * a mismatched type is logged with both class names and then rethrown.
    */
   public static <T> T castBundleValue(Bundle bundle, Class<T> type) {
      if (bundle != null) {
         Object value = bundle.get("r");
         if (value != null) {
            try {
               return type.cast(value);
            } catch (ClassCastException e) {
               String expected = type.getCanonicalName();
               String received = value.getClass().getCanonicalName();
               Log.w("AM", String.format("Unexpected object type. Expected, Received".concat(": %s, %s"), expected, received), e);
               throw e;
            }
         }
      }

      return null;
   }

   public BundleResultWaiter() {
      this.result = new AtomicReference<>();
   }

   public final String awaitString(long timeoutMillis) {
      return castBundleValue(this.awaitResult(timeoutMillis), String.class);
   }

   public final Bundle awaitResult(long timeoutMillis) {
      synchronized (this.result) {
         if (!this.resultSet) {
            try {
               this.result.wait(timeoutMillis);
            } catch (InterruptedException e) {
               return null;
            }
         }

         return this.result.get();
      }
   }

   @Override
   public final void setResult(Bundle bundle) {
      synchronized (this.result) {
         try {
            this.result.set(bundle);
            this.resultSet = true;
         } finally {
            this.result.notify();
         }
      }
   }
}
