package unnamed;

/**
 * Marks the owner of a ride import task; the task casts it back to the ride list to store the
 * imported positions and show the result.
 */
public interface RideImportListener {
}
