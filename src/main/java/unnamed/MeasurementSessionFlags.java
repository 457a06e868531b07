/*
 * Exposes one boolean flag, read from the measurement flag namespace, as the answer to
 * isAvailable, and reports support unconditionally. The static block builds all three session
 * flags with default true but keeps a field only for the first.
 */
package unnamed;

public final class MeasurementSessionFlags implements Availability {
    public static final Flag<Boolean> checkOnResetFlag;

    @Override
    public final boolean isAvailable() {
        // Reads the flag on every call rather than caching it, so a changed flag value shows up on
        // the next check.
        return checkOnResetFlag.get().booleanValue();
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    static {
        FlagFactory flagFactory = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"));
        checkOnResetFlag = flagFactory.booleanFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
        flagFactory.booleanFlag("measurement.client.sessions.check_on_startup", true);
        flagFactory.booleanFlag("measurement.client.sessions.start_session_before_view_screen", true);
    }
}
