package unnamed;

/**
 * One stored measurement: time in unix seconds, type code and value.
 */
public class Measurement {
    public long time;
    public int type;
    public float value;

    public Measurement(long time, int type, float value, boolean derived) {
        this.time = time;
        this.type = type;
        this.value = value;
    }
}
