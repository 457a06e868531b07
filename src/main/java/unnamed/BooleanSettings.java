/*
 * Two boolean queries that implementers answer independently.
 */
package unnamed;

public interface BooleanSettings {
    boolean isActive();

    boolean isAllowed();
}
