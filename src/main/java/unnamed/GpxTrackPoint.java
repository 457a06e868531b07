package unnamed;

public class GpxTrackPoint extends GpxPoint {
    private GpxTrackPoint(Builder builder) {
        super(builder);
    }

    /**
     * The private constructor makes build() the only way to get a GpxTrackPoint.
     */
    public static class Builder extends GpxPoint.Builder {
        @Override
        public GpxPoint build() {
            return new GpxTrackPoint(this);
        }
    }
}
