/*
 * A Binder that lets subclasses handle each transaction first. When dispatchTransaction returns
 * true the call ends there; otherwise the base Binder handling runs.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;

/**
 * A binder that hands incoming transactions to dispatchTransaction.
 */
public abstract class RemoteStubBase extends Binder {
    public RemoteStubBase(String descriptor) {
        // Registers the descriptor with a null owner, so queryLocalInterface for this descriptor
        // returns null.
        attachInterface(null, descriptor);
    }

    /**
     * The default handles nothing; subclasses override it to claim codes.
     */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
        if (dispatchTransaction(code, data, reply, flags)) {
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
