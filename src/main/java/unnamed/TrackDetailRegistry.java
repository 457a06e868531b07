package unnamed;

/**
 * Supplies the track detail source; with no flag service it is off.
 */
public final class TrackDetailRegistry {
    public static final Supplier SOURCE = new InstanceSupplier<TrackDetailSource>(() -> false);
}
