package unnamed;

/**
 * Receiver of the coaching cues of a ZoneTracker. GpsService implements it; the tracker's cues are
 * handled by the service itself, which casts the sink back.
 */
public interface AlertSink {
}
