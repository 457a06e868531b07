package unnamed;

/**
 * Whether a shape background lightens with the elevation of its parents.
 */
public class ElevationOverlay {
    public boolean enabled;
}
