/*
 * A base for classes that share one MeasurementRuntime. The log is read from that runtime, and
 * each getUtils call builds a new MeasurementUtils over it.
 */
package unnamed;

/**
 * A part of the measurement runtime.
 */
public abstract class RuntimeComponent {
    public final MeasurementRuntime runtime;

    public RuntimeComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    public MeasurementLog getLog() {
        return runtime.log;
    }

    public MeasurementUtils getUtils() {
        return new MeasurementUtils(runtime);
    }
}
