package unnamed;

import com.telmerio.bikepower.BluetoothLeService;

/**
 * Cadence twin of PulseCheckRunnable: notifies the service's data listener once per revolution
 * until 5 seconds have passed since the last cadence value (pendingTime).
 */
public class CadenceCheckRunnable implements Runnable {
    public final BluetoothLeService service;

    public CadenceCheckRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if ((System.currentTimeMillis() - service.pendingTime) >= 5000) {
            service.autoReconnect = false;
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTimeout();
        } else {
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTick();

            if (service.connectState > 0 && service.autoReconnect) {
                service.callbackHandler.postDelayed(this, (long) (60 * 1000 / service.connectState));
            } else {
                service.autoReconnect = false;
            }
        }
    }
}
