package unnamed;

public final class BleUuids {
    /** Heart Rate Measurement characteristic. */
    public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
}
