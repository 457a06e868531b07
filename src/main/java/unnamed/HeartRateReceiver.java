package unnamed;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.telmerio.bikepower.SensorService;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Takes each ANT+ heart rate into the service, hands it to the value sink with source 76 and
 * starts the pulse ticker when it is not running. Called off the main thread.
 */
public class HeartRateReceiver implements AntPlusHeartRatePcc.IHeartRateDataReceiver {
    public final SensorService sensorService;

    public HeartRateReceiver(SensorService sensorService) {
        this.sensorService = sensorService;
    }

    @Override
    public void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
                                   long heartBeatCount, BigDecimal heartBeatEventTime,
                                   AntPlusHeartRatePcc.DataState dataState) {
        long now = System.currentTimeMillis();
        sensorService.heartRate = computedHeartRate;
        sensorService.lastHeartRateTime = now;
        if (sensorService.dataStore != null) {
            sensorService.dataStore.onHeartRate(computedHeartRate, now, 76);
        }
        if (!sensorService.heartRateTickRunning) {
            sensorService.heartRateTickRunning = true;
            sensorService.heartRateTicker = new CadenceTicker(sensorService);
            sensorService.handler.post(sensorService.heartRateTicker);
        }
    }
}
