/*
 * A final class with no members that is typed as SessionData by implementing it.
 */
package unnamed;

public final class SnapshotFactory implements SessionData {
}
