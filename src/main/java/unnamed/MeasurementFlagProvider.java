/*
 * Exposes a boolean flag, default true, from the measurement package's flag namespace;
 * retrieveDeeplinkFromBow returns its current value.
 */
package unnamed;

public final class MeasurementFlagProvider implements DeeplinkProvider {
    public static final PhenotypeFlag<Boolean> retrieveDeeplinkFlag = new PhenotypeFlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"))
            .createBoolean("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);

    @Override
    public final boolean retrieveDeeplinkFromBow() {
        return retrieveDeeplinkFlag.get();
    }
}
