/*
 * Zero-argument producer that always returns the one default LibsConfiguration held by
 * DefaultHolder.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

public final class LazyInstance extends Lambda implements Producer<LibsConfiguration> {
    public static final LazyInstance INSTANCE = new LazyInstance();

    public LazyInstance() {
        super(0);
    }

    @Override
    public LibsConfiguration invoke() {
        return LibsConfiguration.DefaultHolder.DEFAULT;
    }
}
