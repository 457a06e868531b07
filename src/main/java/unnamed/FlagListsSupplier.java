/*
 * Supplies one shared FlagLists whose getValue always returns false.
 */
package unnamed;

public final class FlagListsSupplier {
    public static final Supplier INSTANCE = new InstanceSupplier<FlagLists>(() -> false);
}
