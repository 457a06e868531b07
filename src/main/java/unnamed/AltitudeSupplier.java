package unnamed;

import java.util.List;

public final class AltitudeSupplier implements Supplier2 {

    /**
     * One stateless instance is shared by all callers.
     */
    public static final Supplier2 INSTANCE = new AltitudeSupplier();

    @Override
    public final Object get() {
        // Reading the list loads its holder class before the lookup.
        List entries = FlagList.entries;
        // Reads the altitude from the current snapshot of the shared provider.
        return ((LocationSnapshot) LocationSnapshotProvider.instance.get()).getAltitude();
    }
}
