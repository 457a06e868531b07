/*
 * A CopyableList subtype that declares no members of its own.
 */
package unnamed;

public interface LongList extends CopyableList {
}
