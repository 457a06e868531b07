/*
 * Exposes one boolean through getValue; TrackDetailRegistry supplies one that returns false.
 */
package unnamed;

public interface TrackDetailSource {
    boolean getValue();
}
