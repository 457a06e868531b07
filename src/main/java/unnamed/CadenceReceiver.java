package unnamed;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.telmerio.bikepower.SensorService;

import java.math.BigDecimal;
import java.util.EnumSet;

/**
 * Takes each ANT+ cadence into the service and hands it to the value sink with source 76.
 * Called off the main thread.
 */
public class CadenceReceiver implements AntPlusBikeCadencePcc.ICalculatedCadenceReceiver {
    public final SensorService sensorService;

    public CadenceReceiver(SensorService sensorService) {
        this.sensorService = sensorService;
    }

    @Override
    public void onNewCalculatedCadence(long estTimestamp, EnumSet<EventFlag> eventFlags, BigDecimal calculatedCadence) {
        long now = System.currentTimeMillis();
        sensorService.cadence = calculatedCadence.intValue();
        sensorService.lastCadenceTime = now;
        if (sensorService.dataStore != null) {
            sensorService.dataStore.onCadence(sensorService.cadence, now, 76);
        }
    }
}
