package unnamed;

/**
 * One sample drawn over a workout profile: kind (1 heart rate %, 2 speed, 6 cadence), position
 * (elapsed seconds) and level.
 */
public class ProfilPoint {
    public int kind;
    public float position;
    public float level;

    public ProfilPoint(int kind, float position, float level) {
        this.kind = kind;
        this.position = position;
        this.level = level;
    }
}
