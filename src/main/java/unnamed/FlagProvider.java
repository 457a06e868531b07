/*
 * Three boolean queries: logging enabled, reporting disabled, and availability.
 */
package unnamed;

public interface FlagProvider {

  boolean isLoggingEnabled();

  boolean isReportingDisabled();

  boolean isAvailable();
}
