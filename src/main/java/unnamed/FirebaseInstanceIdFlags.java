/*
 * Exposes one boolean flag, read from the measurement phenotype URI with a default of false.
 */
package unnamed;

public final class FirebaseInstanceIdFlags implements Checkable {
    public static final Flag<Boolean> disableFirebaseInstanceIdFlag = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement")).createFlag("measurement.integration.disable_firebase_instance_id", false);

    /**
     * Always reports enabled; isChecked then returns the flag's current value.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isChecked() {
        return disableFirebaseInstanceIdFlag.get().booleanValue();
    }
}
