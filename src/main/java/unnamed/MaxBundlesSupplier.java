/*
 * Singleton supplier returning getMaxBundles from the StatsSource held by StatsSourceHolder.
 */
package unnamed;

public final class MaxBundlesSupplier implements Supplier2 {
    public static final Supplier2 instance = new MaxBundlesSupplier();

    @Override
    public final Object get() {
        return ((StatsSource) StatsSourceHolder.instance.get()).getMaxBundles();
    }
}
