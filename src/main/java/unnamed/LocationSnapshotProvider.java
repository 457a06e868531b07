/*
 * Supplies one shared LocationSnapshot that holds no position: the label reads null, altitude and
 * both times read zero, and isValid is false.
 */
package unnamed;

/**
 * Supplies the location snapshot; none is taken here, so it is empty.
 */
public final class LocationSnapshotProvider {
    public static final Supplier instance = new InstanceSupplier<LocationSnapshot>(new LocationSnapshot() {
        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public double getAltitude() {
            return 0;
        }

        @Override
        public long getTime() {
            return 0;
        }

        @Override
        public long getElapsedTime() {
            return 0;
        }

        // Returning false here tells callers not to use the zeros above as a real position.
        @Override
        public boolean isValid() {
            return false;
        }
    });
}
