package unnamed;

import java.util.List;

public final class SamplePeriodSupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new SamplePeriodSupplier();

    @Override
    public final Object get() {
        // Reading the flag list makes sure MeasurementFlags is initialized.
        List list = MeasurementFlags.allFlags;
        // Returns the sample period from the shared StatsSource, boxed as a Long.
        return ((StatsSource) StatsSourceProvider.INSTANCE.get()).getSamplePeriodMillis();
    }
}
