/*
 * Supplier2 that takes a StatsSource from StatsSourceProvider's instance and returns its config
 * cache time boxed as a Long.
 */
package unnamed;

import java.util.List;

public final class ConfigCacheTimeSupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new ConfigCacheTimeSupplier();

    @Override
    public final Object provide() {
        List list = FlagRegistry.flags;
        return Long.valueOf(((StatsSource) StatsSourceProvider.instance.get()).getConfigCacheTime());
    }
}
