package unnamed;

import android.os.Handler;

import com.telmerio.bikepower.SensorService;

public class CadenceTicker implements Runnable {
    public final SensorService sensorService;

    public CadenceTicker(SensorService sensorService) {
        this.sensorService = sensorService;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // With no heart-rate update for 5 seconds the loop stops and reports a timeout instead of
        // a tick.
        if (now - sensorService.lastHeartRateTime >= 5000L) {
            sensorService.pendingFlag = false;
            if (sensorService.bleSettings != null) sensorService.bleSettings.onTimeout();
            return;
        }
        if (sensorService.bleSettings != null) sensorService.bleSettings.onTick();
        int rpm = sensorService.cadenceCounter;
        // Zero cadence or a cleared pendingFlag ends the loop. For example, 60 rpm reposts every
        // 1000 ms and 90 rpm every 666 ms.
        if (rpm > 0 && sensorService.pendingFlag) {
            Handler handler = sensorService.handler;
            double d = rpm;
            // Reschedules itself once per revolution at the current cadence.
            handler.postDelayed(this, (long) (60000.0d / d));
            return;
        }
        sensorService.pendingFlag = false;
    }
}
