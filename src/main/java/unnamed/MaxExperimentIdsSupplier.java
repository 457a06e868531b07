/*
 * Singleton supplier returning getMaxExperimentIds from the shared StatsSource, narrowed to int.
 */
package unnamed;

public final class MaxExperimentIdsSupplier implements Supplier2 {
    public static final Supplier2 instance = new MaxExperimentIdsSupplier();

    @Override
    public final Object get() {
        return (int) ((StatsSource) StatsSourceHolder.instance.get()).getMaxExperimentIds();
    }
}
