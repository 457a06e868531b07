/*
 * Decodes incoming binder calls for the bundle receiver interface. Code 1 reads a Bundle, passes
 * it to this object cast as a BundleResultWaiter (so subclasses must be one), and writes a
 * no-exception reply. Other codes return false and stay unhandled.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleReceiverStub extends RemoteStubBase implements BundleReceiver  {

   public BundleReceiverStub() {
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override public final boolean dispatchTransaction(int transactionCode, Parcel in, Parcel out, int flags) {
        switch (transactionCode) {
            
            case 1:
            {
                Bundle bundle = ParcelUtils.readTyped(in, Bundle.CREATOR);
                ((BundleResultWaiter) this).setResult(bundle);
                out.writeNoException();
                return true;
            }
            
            default:
                return false;
        }
    }

}
