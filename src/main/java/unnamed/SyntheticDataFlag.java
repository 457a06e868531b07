/*
 * Reads one Boolean flag, created at class load with a false literal, and unboxes it in getFlag on
 * every call.
 */
package unnamed;

public final class SyntheticDataFlag implements FlagSource {
    public static final Flag<Boolean> syntheticDataMitigation = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement")).createBoolean("measurement.collection.synthetic_data_mitigation", false);

    @Override // unnamed.FlagSource
    public final boolean getFlag() {
        return syntheticDataMitigation.get().booleanValue();
    }
}
