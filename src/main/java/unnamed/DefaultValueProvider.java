package unnamed;

import java.util.List;

public final class DefaultValueProvider implements Supplier2 {
    public static final Supplier2 INSTANCE = new DefaultValueProvider();

    public DefaultValueProvider() {
    }

    @Override
    public final Object get() {
        List list = FlagRegistry.FLAGS;
        // The value is read from the shared stats source on every call.
        return ((StatsSource) StatsSourceHolder.INSTANCE.get()).getMaxRealtimeEventsPerDay();
    }
}
