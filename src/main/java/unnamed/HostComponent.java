/*
 * Gives a runtime component its host and a once-only initialisation. checkInitialized sets the
 * flag before it calls initialize, so initialize runs at most once, even when it returns false or
 * calls checkInitialized again.
 */
package unnamed;

/**
 * A part of the runtime that is initialised once before use.
 */
public abstract class HostComponent extends RuntimeComponent {
    public final ServiceHost host;
    public boolean initialized;

    public HostComponent(ServiceHost host) {
        super(host);
        this.host = host;
    }

    public void checkThread() {
    }

    public void checkInitialized() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    public MeasurementLog logger() {
        return getLog();
    }

    public boolean initialize() {
        return false;
    }
}
