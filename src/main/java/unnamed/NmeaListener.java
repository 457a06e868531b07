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
     * @param g  the GPS tracker
     */
    public NmeaListener(GpsTracker g)
    {
        manager = g;
    }

    /**
     * Callback for handling a new NMEA sentence.
     * @param s the sentence
     * @param l the timestamp
     */
    @Override public void onNmeaMessage(String s, long l)
    {
        // Once a GGA sentence has been received, every later NMEA message is ignored.
        if (manager.ggaReceived) return;

        GpsTracker.parseGga(manager, s, l);
    }
}
