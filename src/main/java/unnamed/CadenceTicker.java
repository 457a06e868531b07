package unnamed;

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
            sensorService.heartRateTickRunning = false;
            if (sensorService.tickListener != null) sensorService.tickListener.onTimeout();
            return;
        }
        if (sensorService.tickListener != null) sensorService.tickListener.onTick();
        int rpm = sensorService.cadence;
        // Zero cadence or a cleared heartRateTickRunning ends the loop. For example, 60 rpm reposts
        // every 1000 ms and 90 rpm every 666 ms.
        if (rpm > 0 && sensorService.heartRateTickRunning) {
            // Reschedules itself once per revolution at the current cadence.
            sensorService.handler.postDelayed(this, (long) (60000.0d / rpm));
            return;
        }
        sensorService.heartRateTickRunning = false;
    }
}
