/*
 * Marker interface with no methods; SnapshotFactory implements it as session data.
 */
package unnamed;

public interface SessionData {
}
