/*
 * Creates flags that only carry a name and a default, so each flag's get returns that default.
 * Every create method builds a new Flag, and the boolean methods all go through createFlag. The
 * URI stays on the factory and is never passed to a flag.
 */
package unnamed;

import android.net.Uri;

/**
 * Creates flags under one configuration package URI.
 */
public class FlagFactory {
    public final Uri uri;

    public FlagFactory(Uri uri) {
        this.uri = uri;
    }

    public Flag<Boolean> createFlag(String name, boolean defaultValue) {
        return new Flag<>(name, defaultValue);
    }

    /**
     * Like createBooleanFlag and booleanFlag, this only forwards to createFlag, so two calls with
     * the same name still give two separate Flag objects.
     */
    public Flag<Boolean> createBoolean(String name, boolean defaultValue) {
        return createFlag(name, defaultValue);
    }

    public Flag<Boolean> createBooleanFlag(String name, boolean defaultValue) {
        return createFlag(name, defaultValue);
    }

    public Flag<Boolean> booleanFlag(String name, boolean defaultValue) {
        return createFlag(name, defaultValue);
    }

    public Flag<Long> createLong(String name, long defaultValue) {
        return new Flag<>(name, defaultValue);
    }

    public Flag<String> createString(String name, String defaultValue) {
        return new Flag<>(name, defaultValue);
    }
}
