package unnamed;

/**
 * The service that WorkoutSummary reports its interval summaries to (GpsService).
 */
public interface GpsListener {
}
