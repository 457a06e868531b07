package unnamed;

/**
 * Ticks once per beat (or revolution) while fresh sensor values arrive, and times out 5 s after the last.
 */
public interface DataListener {
    void onTick();

    void onTimeout();
}
