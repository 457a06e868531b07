/*
 * One boolean summary flag, read through getSummary; TrackStatsProvider supplies one returning
 * false.
 */
package unnamed;

public interface TrackStats {
    boolean getSummary();
}
