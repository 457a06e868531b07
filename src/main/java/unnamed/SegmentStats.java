package unnamed;

/**
 * Speed, heart rate and cadence of other rides over one track segment of the played ride. The
 * min, max and mean start at the played point's own values; the counts start at 0.
 */
public class SegmentStats {
    public long timestamp;
    public int distance;
    public float speed;
    public float speedAvg;
    public float speedMin;
    public float speedMax;
    public int speedCount;
    public int heartRate;
    public float heartRateAvg;
    public float minHeartRate;
    public float maxHeartRate;
    public int heartRateCount;
    public int cadence;
    public float cadenceAvg;
    public float minCadence;
    public float maxCadence;
    public int cadenceCount;

    public SegmentStats(TrackPoint point) {
        timestamp = point.timestamp;
        distance = point.distance;
        speed = speedAvg = speedMin = speedMax = point.speed;
        heartRate = point.heartRate;
        heartRateAvg = minHeartRate = maxHeartRate = point.heartRate;
        cadence = point.cadence;
        cadenceAvg = minCadence = maxCadence = point.cadence;
    }
}
