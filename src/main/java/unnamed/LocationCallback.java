package unnamed;

import android.location.Location;

/**
 * Receives GpsTracker's fixes and, every 15 m of counted distance, the point it records.
 */
public interface LocationCallback {
    void onLocationChanged(Location location);

    void onSegmentUpdate(int latitudeE6, int longitudeE6, float altitude, long totalTime, float speed, int totalDistance);
}
