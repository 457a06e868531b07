/*
 * A list that can return a mutable copy with a given capacity.
 */
package unnamed;

public interface CopyableList {
    CopyableList mutableCopyWithCapacity(int capacity);
}
