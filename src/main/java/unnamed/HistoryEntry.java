package unnamed;

/**
 * One ride of the home screen history: its date (unix seconds) and average speed.
 */
public class HistoryEntry {
    public long timestamp;
    public float averageSpeed;

    public HistoryEntry(long timestamp, float averageSpeed) {
        this.timestamp = timestamp;
        this.averageSpeed = averageSpeed;
    }
}
