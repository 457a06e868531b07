package unnamed;

import java.util.List;

public final class SessionStatsProvider implements Supplier2 {
    public static final Supplier2 INSTANCE = new SessionStatsProvider();

    @Override
    public final Object get() {
        // Reading the flag list makes sure MeasurementFlags is initialized.
        List list = MeasurementFlags.allFlags;
        // Returns stat 26 from the shared StatsSource, boxed as a Long.
        return ((StatsSource) StatsSourceProvider.INSTANCE.get()).getSamplePeriodMillis();
    }
}
