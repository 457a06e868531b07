package unnamed;

import org.joda.time.DateTime;

/**
 * A GPX point (wpt, rtept or trkpt): position, elevation, time and the heart rate and cadence of
 * its TrackPointExtension.
 */
public abstract class GpxPoint {
    public final Double latitude;
    public final Double longitude;
    public final Double altitude;
    public final DateTime timing;
    public final int heartRate;
    public final int cadence;

    /**
     * name lives only on the builder; the GpxPoint constructor does not copy it.
     */
    public abstract static class Builder {
        public Double altitude;
        public int cadence;
        public Double longitude;
        public int heartRate;
        public Double latitude;
        public String name;
        public DateTime time;

        public abstract GpxPoint build();
    }

    /**
     * Coordinates and altitude are final boxed Doubles and may be null.
     */
    public GpxPoint(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.altitude = builder.altitude;
        this.timing = builder.time;
        this.heartRate = builder.heartRate;
        this.cadence = builder.cadence;
    }
}
