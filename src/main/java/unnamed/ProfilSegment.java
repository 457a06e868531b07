package unnamed;

/**
 * One step of a workout profile (a row of the sequence table). colorIndex is the step's unit:
 * 1 = length in seconds, 2 = length in metres.
 */
public class ProfilSegment {
    public int kind;
    public int colorIndex;
    public float low;
    public float high;
    public int length;

    public ProfilSegment(int rank, int kind, int colorIndex, float low, float high, int length) {
        this.kind = kind;
        this.colorIndex = colorIndex;
        this.low = low;
        this.high = high;
        this.length = length;
    }
}
