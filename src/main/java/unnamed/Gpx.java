package unnamed;

import java.util.List;

/**
 * A parsed GPX document: its waypoints, routes and tracks in document order.
 */
public class Gpx {
    public final List<Waypoint> waypoints;
    public final List<Route> routes;
    public final List<Track> tracks;

    public Gpx(GpxBuilder builder, Object marker) {
        waypoints = builder.waypoints;
        routes = builder.routes;
        tracks = builder.tracks;
    }

    public static class GpxBuilder {
        public java.util.ArrayList<Waypoint> waypoints;
        public java.util.ArrayList<Route> routes;
        public java.util.ArrayList<Track> tracks;
    }
}
