package unnamed;

/**
 * A value sink whose heart-rate method is called onPulse.
 */
public interface SensorDataListener extends SensorDataStore {
    void onPulse(int pulse, long timestamp, int source);

    @Override
    default void onHeartRate(int heartRate, long timestamp, int source) {
        onPulse(heartRate, timestamp, source);
    }
}
