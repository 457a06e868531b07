/*
 * Writes to Android's log under the tag FA through one channel per level. warnings is a second
 * name for the warning channel, not a separate channel.
 */
package unnamed;

/**
 * The measurement log, with one channel per level.
 */
public final class MeasurementLog {
    public final Channel warning = new Channel(android.util.Log.WARN);
    public final Channel warnings = warning;
    public final Channel error = new Channel(android.util.Log.ERROR);

    /**
     * Writes messages at one level under the tag "FA".
     */
    public static final class Channel {
        public final int level;

        public Channel(int level) {
            this.level = level;
        }

        public void log(String message) {
            android.util.Log.println(level, "FA", message);
        }

        /**
         * Joins the message and argument as "message: arg"; string concatenation turns a null arg
         * into the text null.
         */
        public void log(String message, Object arg) {
            android.util.Log.println(level, "FA", message + ": " + arg);
        }

        /**
         * logWithArg and print only forward to the matching log overload.
         */
        public void logWithArg(String message, Object arg) {
            log(message, arg);
        }

        public void print(String message) {
            log(message);
        }
    }
}
