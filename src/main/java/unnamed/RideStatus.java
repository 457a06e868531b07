/*
 * Exposes whether an entity is deleted and whether it is valid.
 */
package unnamed;

public interface RideStatus {
   boolean isDeleted();

   boolean isValid();
}
