/*
 * Holds one supplier built from a SettingLists lambda whose getValue returns false.
 */
package unnamed;

public final class SettingListsSupplier {
    public static final Supplier INSTANCE = new InstanceSupplier<SettingLists>(() -> false);
}
