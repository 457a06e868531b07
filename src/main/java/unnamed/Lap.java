package unnamed;

/**
 * A lap, climb or fixed-length segment of a ride, between two track point indexes.
 */
public class Lap {
    public int startIndex;
    public int endIndex;
    public float startFraction;
    public float endFraction;
    public int type;
    public int distance;
    public int durationSeconds;
    public int elevationGain;
    public float averageSpeed;
    /**
     * The largest point speed of the lap (m/s).
     */
    public float maxSpeed;
    public int powerScore;
    public float gradientPercent;
    public float averagePower;
    public int averageHeartRate;
    public int averageCadence;

    public Lap(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // A climb (2002) unless the caller marks it as a fixed-length segment (2003).
        this.type = 2002;
    }
}
