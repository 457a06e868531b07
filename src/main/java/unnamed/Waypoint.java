package unnamed;

/**
 * A GPX wpt element.
 */
public class Waypoint extends PriceRange {
    private Waypoint(PriceRange.Builder builder) {
        super(builder);
    }

    public static class WaypointBuilder extends PriceRange.Builder {
        @Override
        public PriceRange build() {
            return new Waypoint(this);
        }
    }
}
