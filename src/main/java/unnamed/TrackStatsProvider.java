package unnamed;

/**
 * Supplies the track stats flag; with no flag service it is off.
 */
public final class TrackStatsProvider {
    public static final Supplier INSTANCE = new InstanceSupplier<TrackStats>(() -> false);
}
