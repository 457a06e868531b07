/*
 * Singleton supplier that, on each get, fetches the StatsSource from its holder and returns its
 * maximum realtime events per day.
 */
package unnamed;

import java.util.List;

public final class MaxRealtimeEventsSupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new MaxRealtimeEventsSupplier();

    public MaxRealtimeEventsSupplier() {
    }

    @Override
    public final Object get() {
        List list = FlagRegistry.FLAGS;
        return ((StatsSource) StatsSourceHolder.INSTANCE.get()).getMaxRealtimeEventsPerDay();
    }
}
