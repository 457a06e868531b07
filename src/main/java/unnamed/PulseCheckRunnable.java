package unnamed;

import com.telmerio.bikepower.BluetoothLeService;

/**
 * Notifies the service's data listener on each run until 5 seconds have passed since
 * the connect time, rescheduling itself scanInterval times per minute while a scan is requested.
 */
public class PulseCheckRunnable implements Runnable {
    public final BluetoothLeService service;

    public PulseCheckRunnable(BluetoothLeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        long currentTime = System.currentTimeMillis();

        // Give up once 5 seconds have passed
        if ((currentTime-service.connectTime) >= 5000) {
            service.scanRequested = false;
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTimeout();
        } else {
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTick();

            // Repeat by posting this runnable again on the handler
            if (service.scanInterval != 0 && service.scanRequested) {
                // Delay is 60000 / scanInterval ms in integer division, e.g. 4 gives 15000 ms. The
                // zero check prevents division by zero.
                service.callbackHandler.postDelayed(this, (long)(60*1000 / service.scanInterval));
            } else {
                service.scanRequested = false;
            }
        }
    }
}
