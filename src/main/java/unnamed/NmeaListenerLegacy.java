package unnamed;

import android.location.GpsStatus;

/**
 * NMEA listener for systems below API 24; reads sentences until a GGA altitude has been seen.
 */
public class NmeaListenerLegacy implements GpsStatus.NmeaListener {
    public final GpsTracker manager;

    public NmeaListenerLegacy(GpsTracker tracker) {
        manager = tracker;
    }

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        if (manager.ggaReceived) return;

        GpsTracker.parseGga(manager, nmea, timestamp);
    }
}
