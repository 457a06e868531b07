/*
 * Logging sink that takes a priority, tag, message and throwable. DEFAULT_LOGGER is a shared
 * DefaultLogger.
 */
package unnamed;

public interface Logger
{
    void log(int priority, String tag, String message, Throwable throwable);

    public static final Logger DEFAULT_LOGGER = new DefaultLogger();
}
