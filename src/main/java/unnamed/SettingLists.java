/*
 * A single boolean value, read through getValue; SettingListsSupplier supplies one returning
 * false.
 */
package unnamed;

public interface SettingLists {
    boolean getValue();
}
