/*
 * Read-only view of a labeled location sample with timestamps and validity.
 */
package unnamed;

public interface LocationSnapshot {
    String getLabel();

    double getAltitude();

    long getTime();

    long getElapsedTime();

    boolean isValid();
}
