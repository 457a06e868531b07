package unnamed;

/**
 * Runtime helpers.
 */
public final class MeasurementUtils {
    public final MeasurementRuntime runtime;

    public MeasurementUtils(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * No measurement service is installed, so its version is 0.
     */
    public int getServiceVersion() {
        return 0;
    }
}
