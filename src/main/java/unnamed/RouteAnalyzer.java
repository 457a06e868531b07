/*
 * Analyzes a finished list of track points. filterAllLocations replays every point through a
 * GpsTracker and stores the tracker's running ascent total for each point. splitIntoSegments then
 * cuts the track at multiples of segmentLength into Laps, which the computeSegment methods
 * measure. startTracking must run before filterAllLocations, and filterAllLocations before
 * computeSegmentAscent. filterAllLocations runs once per instance, because pointIndex only grows.
 */
package unnamed;

import android.location.Location;

import java.util.ArrayList;

/**
 * Derives per-segment ascent, time and a power score from the track points. cumulativeAscents
 * has one slot per point.
 */
public class RouteAnalyzer implements LocationCallback {
    public ArrayList<TrackPoint> points;
    public PowerModel powerModel;
    /**
     * Distance between segment boundaries, in the same units as TrackPoint.distance.
     */
    public float segmentLength = 1000.0F;

    public int computeSegmentAscent(Lap lap) {
        float startOffset = 0;
        if (lap.startIndex > 0) {
            // Adds the share of the interval before startIndex that lies inside the lap. Example:
            // ascents 30 at index 4 and 40 at index 5 with startFraction 0.4 give 4.
            startOffset = (cumulativeAscents[lap.startIndex] - cumulativeAscents[lap.startIndex - 1]) * lap.startFraction;
        }
        float endOffset = 0;
        if (lap.endIndex < points.size() - 1) {
            endOffset = (cumulativeAscents[lap.endIndex + 1] - cumulativeAscents[lap.endIndex]) * lap.endFraction;
        }
        // Example: ascents of 120 at the end and 40 at the start, plus offsets 4 and 6, give 90.
        // The cast truncates any fraction.
        return (int) (cumulativeAscents[lap.endIndex] - cumulativeAscents[lap.startIndex] + (startOffset + endOffset));
    }

    /**
     * Zeros until filterAllLocations fills it. Slot k holds the ascent total up to and including
     * point k.
     */
    public float[] cumulativeAscents;
    /**
     * Next slot of cumulativeAscents to write.
     */
    public int pointIndex;
    public GpsTracker filter;

    public int getTimeSeconds(int i) {
        // Millisecond timestamps are truncated to whole seconds.
        return (int) (points.get(i).timestamp / 1000L);
    }

    public RouteAnalyzer(ArrayList<TrackPoint> points, PowerModel powerModel) {
        this.points = points;
        this.powerModel = powerModel;
        this.cumulativeAscents = new float[points.size()];
        this.pointIndex = 0;
    }

    public float getAltitude(int i) {
        return points.get(i).altitude;
    }

    public int computeSegmentScore(Lap lap) {
        float speed = 0;
        try {
            // integer division; a zero time span leaves the speed at zero
            speed = (getDistance(lap.endIndex) - getDistance(lap.startIndex)) / (getTimeSeconds(lap.endIndex) - getTimeSeconds(lap.startIndex));
        } catch (ArithmeticException e) {
        }

        int startIdx = lap.startIndex;
        int endIdx = lap.endIndex;

        // initial bearing from the first to the last point, in degrees 0..360
        double startLat = Math.toRadians(points.get(startIdx).getLatitude());
        double startLon = Math.toRadians(points.get(startIdx).getLongitude());
        double endLat = Math.toRadians(points.get(endIdx).getLatitude());
        double deltaLon = Math.toRadians(points.get(endIdx).getLongitude()) - startLon;
        double east = Math.sin(deltaLon) * Math.cos(endLat);
        double north = Math.sin(endLat) * Math.cos(startLat) - Math.cos(deltaLon) * (Math.cos(endLat) * Math.sin(startLat));
        float bearing = (float) ((Math.toDegrees(Math.atan2(east, north)) + 360.0) % 360.0);

        // Speed is passed twice and the third argument is 0. Slope is rise over distance between
        // the two end points, and the altitude is the mean of the two end altitudes.
        return (int) powerModel.computePower(speed, speed, 0L, computeSlope(startIdx, endIdx), bearing, (getAltitude(startIdx) + getAltitude(endIdx)) / 2);
    }

    public int getDistance(int i) {
        return points.get(i).distance;
    }

    /**
     * Same shape as computeSegmentAscent, measured in whole seconds instead of ascent.
     */
    public int computeSegmentTime(Lap lap) {
        float startOffset = 0;
        if (lap.startIndex > 0) {
            startOffset = (getTimeSeconds(lap.startIndex) - getTimeSeconds(lap.startIndex - 1)) * lap.startFraction;
        }
        float endOffset = 0;
        if (lap.endIndex < points.size() - 1) {
            endOffset = (getTimeSeconds(lap.endIndex + 1) - getTimeSeconds(lap.endIndex)) * lap.endFraction;
        }
        // Example: seconds 100 at the start and 400 at the end, with offsets 3.5 and 6, give 309.
        return (int) (startOffset + endOffset + getTimeSeconds(lap.endIndex) - getTimeSeconds(lap.startIndex));
    }

    /**
     * Example with segmentLength 1000 and distances 0, 400, 900, 1300, 2100. The first lap is
     * Lap(0,2) with endFraction (1000-900)/(1300-900) = 0.25. The second is Lap(3,3) with
     * startFraction (1300-1000)/(1300-900) = 0.75 and endFraction (2000-1300)/(2100-1300) = 0.875.
     */
    public ArrayList<Lap> splitIntoSegments() {
        ArrayList<Lap> segments = new ArrayList<>();
        int startIndex = 0;
        int segmentNumber = 1;
        for (int i = 0; i < points.size() - 1; i++) {
            // Moves i to the last point before the next boundary. Stopping at size - 2 keeps i + 1
            // in range.
            while (points.get(i + 1).distance < segmentNumber * segmentLength && i < points.size() - 2) {
                i++;
            }
            Lap segment = new Lap(startIndex, i);
            segment.type = 2003;
            float startFraction = startIndex > 0 ? (points.get(startIndex).distance - (segmentNumber - 1) * segmentLength) / (points.get(startIndex).distance - points.get(startIndex - 1).distance) : 0;
            segment.startFraction = startFraction;
            float endFraction = i < points.size() - 1 ? (segmentNumber * segmentLength - points.get(i).distance) / (points.get(i + 1).distance - points.get(i).distance) : 0;
            segment.endFraction = endFraction;
            // A final stretch that never reaches the next boundary is not added.
            if (points.get(i + 1).distance >= segmentNumber * segmentLength) {
                segments.add(segment);
            }
            // The for loop's increment then moves i to this new startIndex.
            startIndex = i + 1;
            segmentNumber++;
        }
        return segments;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    public void startTracking(float initialElevation, boolean useBarometer) {
        // The tracker gets this analyzer as its callback. The initial elevation and barometer
        // choice set its altitude offset and smoothing.
        filter = new GpsTracker(false, this, null);
        filter.altitudeOffset = initialElevation;
        filter.smoothing = useBarometer;
        filter.setStationary(true);
    }

    @Override
    public void onSegmentUpdate(int latitudeE6, int longitudeE6, float altitude, long totalTime, float speed, int totalDistance) {
    }

    public void filterAllLocations() {
        for (TrackPoint point : points) {
            Location location = new Location("");
            // Coordinates are stored as integers scaled by 1e6, so 47123456 becomes 47.123456
            // degrees.
            location.setLatitude((double) point.latitudeE6 / 1e6);
            location.setLongitude((double) point.longitudeE6 / 1e6);
            location.setAltitude(point.altitude);
            location.setTime(point.timestamp);
            filter.updateLocation(location);
            cumulativeAscents[pointIndex++] = (float) filter.getAscentTotal();
        }
    }

    public final float computeSlope(int startIdx, int endIdx) {
        // Example: a rise of 30 over a distance of 1000 gives 0.03. Equal distances give 0 instead
        // of dividing by zero.
        if (points.get(endIdx).distance - points.get(startIdx).distance != 0) {
            return (points.get(endIdx).altitude - points.get(startIdx).altitude) / (points.get(endIdx).distance - points.get(startIdx).distance);
        } else {
            return 0;
        }
    }

    public final float computeRate(float distance, int seconds, float total) {
        if (seconds != 0) {
            // Total per thousand distance units per minute. Example: total 50, distance 2000 and
            // 600 seconds give 50 / 2 / 10 = 2.5.
            return total / (distance / 1000.0F) / ((float) seconds / 60.0F);
        } else {
            return 0;
        }
    }
}
