package unnamed;

/**
 * A GPX wpt element.
 */
public class Waypoint extends GpxPoint {
    private Waypoint(GpxPoint.Builder builder) {
        super(builder);
    }

    public static class WaypointBuilder extends GpxPoint.Builder {
        @Override
        public GpxPoint build() {
            return new Waypoint(this);
        }
    }
}
