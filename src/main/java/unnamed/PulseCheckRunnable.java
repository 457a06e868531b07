package unnamed;

import com.telmerio.bikepower.BluetoothLeService;

/**
 * Notifies the service's data listener once per beat until 5 seconds have passed since the last
 * heart-rate value (heartRateTime), rescheduling itself heartRate times per minute while
 * heartRateTickRunning is set.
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
        if ((currentTime-service.heartRateTime) >= 5000) {
            service.heartRateTickRunning = false;
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTimeout();
        } else {
            DataListener listener = service.dataListener;
            if (listener != null) listener.onTick();

            // Repeat by posting this runnable again on the handler
            if (service.heartRate != 0 && service.heartRateTickRunning) {
                // Delay is 60000 / heartRate ms in integer division, e.g. 4 gives 15000 ms. The
                // zero check prevents division by zero.
                service.callbackHandler.postDelayed(this, 60*1000 / service.heartRate);
            } else {
                service.heartRateTickRunning = false;
            }
        }
    }
}
