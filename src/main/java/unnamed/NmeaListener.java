package unnamed;

import android.location.OnNmeaMessageListener;

/**
 * Listens to NMEA messages on GNSS compatible (LocationManager) systems.
 */
public class NmeaListener implements OnNmeaMessageListener
{
    public final GpsTracker manager;

    /**
     * Constructs an instance.
     * @param tracker  the GPS tracker
     */
    public NmeaListener(GpsTracker tracker)
    {
        manager = tracker;
    }

    /**
     * Callback for handling a new NMEA sentence.
     * @param message the sentence
     * @param timestamp the timestamp
     */
    @Override public void onNmeaMessage(String message, long timestamp)
    {
        // Once a GGA sentence has been received, every later NMEA message is ignored.
        if (manager.ggaReceived) return;

        GpsTracker.parseGga(manager, message, timestamp);
    }
}
