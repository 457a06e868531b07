package unnamed;

/**
 * Supplies the workout flags; with no flag service they are off.
 */
public final class WorkoutFlagsProvider {
    public static final Supplier INSTANCE = new InstanceSupplier<WorkoutFlags>(() -> false);
}
