/*
 * Writes crash-report messages to the Android debug log under the tag CrashReport, through one
 * shared instance.
 */
package unnamed;

/**
 * The crash report log.
 */
public final class CrashReportLog {
    public static final CrashReportLog instance = new CrashReportLog();

    public void log(String message) {
        android.util.Log.d("CrashReport", message);
    }
}
