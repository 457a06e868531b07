package unnamed;

/**
 * Receives each heart-rate and cadence value of a sensor with its time in ms and its source
 * (75 Bluetooth LE, 76 ANT+).
 */
public interface ConnectionListener {
    void onHeartRate(int heartRate, long timestamp, int source);

    void onCadence(int cadence, long timestamp, int source);
}
