package unnamed;

import java.util.List;

/**
 * A GPX trkseg element: the track points in document order.
 */
public class TrackSegment {
    public final List<GpxTrackPoint> points;

    public TrackSegment(TrackSegmentBuilder builder, Object marker) {
        points = builder.points;
    }

    public static class TrackSegmentBuilder {
        public java.util.ArrayList<GpxTrackPoint> points;
    }
}
