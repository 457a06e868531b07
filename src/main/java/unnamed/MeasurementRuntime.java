/*
 * Holds what the runtime's components share: the Android context, a clock, log and prefs created
 * with the runtime, a full-measurement switch, and a config that starts as null.
 */
package unnamed;

import android.content.Context;

/**
 * The measurement runtime that its components share.
 */
public class MeasurementRuntime {
    public final Context context;
    public final Object clock = new DefaultClock();
    public final MeasurementLog log = new MeasurementLog();
    public final Prefs prefs = new Prefs();
    public boolean fullMeasurement;
    public MeasurementConfig config;

    public MeasurementRuntime(Context context) {
        this.context = context;
    }

    public Prefs getPrefs() {
        return prefs;
    }

    /**
     * Stored measurement state.
     */
    public static final class Prefs {
        /**
         * Boxed, so it starts as null, which is distinct from true and false.
         */
        public Boolean consentFlag;
    }
}
