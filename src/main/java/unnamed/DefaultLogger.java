/*
 * Logs through android.util.Log at the given priority and appends the throwable's stack trace on a
 * new line when there is one.
 */
package unnamed;

/**
 * Writes to the Android log.
 */
public final class DefaultLogger implements Logger {
    @Override
    public void log(int priority, String tag, String message, Throwable throwable) {
        android.util.Log.println(priority, tag, throwable == null ? message : message + "\n" + android.util.Log.getStackTraceString(throwable));
    }
}
