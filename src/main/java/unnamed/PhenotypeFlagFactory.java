/*
 * A FlagFactory whose boolean flags are PhenotypeFlags that keep the given name and default. The
 * URI is passed only to the superclass.
 */
package unnamed;

import android.net.Uri;

/**
 * Creates PhenotypeFlags under one configuration package URI.
 */
public class PhenotypeFlagFactory extends FlagFactory {
    public PhenotypeFlagFactory(Uri uri) {
        super(uri);
    }

    @Override
    public PhenotypeFlag<Boolean> createBoolean(String name, boolean defaultValue) {
        return new PhenotypeFlag<>(name, defaultValue);
    }
}
