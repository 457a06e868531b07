/*
 * Answers isTruncateFixEnabled from a boolean flag created once in the static initializer, keyed
 * under a measurement package URI and defaulting to false.
 */
package unnamed;

public final class TruncateFixFlag implements TruncateFixConfig {
    public static final Flag<Boolean> truncateFixFlag;

    @Override
    public final boolean isTruncateFixEnabled() {
        return truncateFixFlag.get().booleanValue();
    }

    static {
        truncateFixFlag = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"))
                .createFlag("measurement.upload.file_truncate_fix", false);
    }
}
