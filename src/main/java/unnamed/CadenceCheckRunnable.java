package unnamed;

import com.telmerio.bikepower.BluetoothLeService;

/**
 * Cadence twin of PulseCheckRunnable: notifies the service's data listener once per revolution
 * until 5 seconds have passed since the last cadence value (cadenceTime).
 */
public class CadenceCheckRunnable implements Runnable {
    public final BluetoothLeService service;

    public CadenceCheckRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if ((System.currentTimeMillis() - service.cadenceTime) >= 5000) {
            service.cadenceTickRunning = false;
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTimeout();
        } else {
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTick();

            if (service.cadence > 0 && service.cadenceTickRunning) {
                service.callbackHandler.postDelayed(this, 60 * 1000 / service.cadence);
            } else {
                service.cadenceTickRunning = false;
            }
        }
    }
}
