/*
 * Declares two boolean queries, supported and available, for implementers.
 */
package unnamed;

public interface Availability {
    boolean isSupported();

    boolean isAvailable();
}
