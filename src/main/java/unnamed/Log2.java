package unnamed;

/**
 * The crash report log.
 */
public final class Log2 {
    public static final Log2 instance = new Log2();

    public void log(String message) {
        android.util.Log.d("CrashReport", message);
    }
}
