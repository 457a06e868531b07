package unnamed;

/**
 * Supplies the activity flags; with no flag service they are off.
 */
public final class ActivityFlagsProvider {
    public static final Supplier INSTANCE = new InstanceSupplier<ActivityFlags>(() -> false);
}
