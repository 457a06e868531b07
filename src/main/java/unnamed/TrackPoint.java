package unnamed;

import org.osmdroid.util.GeoPoint;

/**
 * Un point de tracé sur la carte.
 */
public class TrackPoint
{
    public float altitude;
    public int cadence;
    public int heartRate;
    /**
     * Latitude in microdegrees, that is degrees times one million.
     */
    public int latitudeE6;

    /**
     * Longitude en microdegrés
     */
    public int longitudeE6;
    public int distance;

    public float speed;

    /**
     * The timestamp of this TrackPoint.
     */
    public long timestamp;

    /**
     * Copie un point de tracé préexistant.
     *
     * @param orig l'original
     */
    public TrackPoint(TrackPoint orig)
    {
        latitudeE6 = orig.latitudeE6;
        longitudeE6 = orig.longitudeE6;
        altitude = orig.altitude;
        timestamp = orig.timestamp;
        speed = orig.speed;
        distance = orig.distance;
        heartRate = orig.heartRate;
        cadence = orig.cadence;
    }

    public TrackPoint(int latitudeE6, int longitudeE6, float altitude, long timestamp, float speed,
            int distance,
            int heartrate, int cadence)
    {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
        this.altitude = altitude;
        this.timestamp = timestamp;
        this.speed = speed;
        this.distance = distance;
        this.heartRate = heartrate;
        this.cadence = cadence;
    }
    
    /**
     * Obtient la longitude en degrés
     *
     * @return la longitude en degrés
     */
    public double getLongitude()
    {
        // Example: 2350000 becomes 2.35 degrees.
        return (double) longitudeE6 / 1E6;
    }
    
    /**
     * Copie en objet GeoPoint.
     *
     * @return le point long/lat
     */
    public GeoPoint toGeoPoint()
    {
        // Uses the microdegree constructor, so no conversion to degrees is needed here.
        GeoPoint point = new GeoPoint(latitudeE6, longitudeE6);
        return point;
    }
    
    /**
     * Obtient la longitude en degrés
     *
     * @return la longitude
     */
    public double getLongitudeDegrees()
    {
        // Same result as getLongitude; the int is widened to double before dividing.
        return longitudeE6 / 1E6;
    }
    
    /**
     * Obtient la latitude en degrés
     *
     * @return la latitude en degrés
     */
    public double getLatitude()
    {
        return (double) latitudeE6 / 1E6;
    }
    
    /**
     * Obtient la latitude en degrés
     *
     * @return la latitude
     */
    public double getLatitudeDegrees()
    {
        // Same result as getLatitude; the int is widened to double before dividing.
        return latitudeE6 / 1E6;
    }
    
    /**
     * Calcule la distance de ce point à un autre.
     *
     * @param to l'autre point
     * @return la distance de ce point à un autre.
     */
    public float distanceTo(TrackPoint to)
    {
        GeoPoint from_pt = new GeoPoint(latitudeE6, longitudeE6);
        GeoPoint to_pt = new GeoPoint(to.latitudeE6, to.longitudeE6);
        // The double result is narrowed to float, losing precision on long distances.
        float distance = (float) from_pt.distanceToAsDouble(to_pt);
        return distance;
    }
}
