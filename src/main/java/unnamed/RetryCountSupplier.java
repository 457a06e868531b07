/*
 * Supplies the retry count, boxed as an Integer, read from the ConfigValues that
 * ConfigValuesSupplier's shared instance returns.
 */
package unnamed;

import java.util.List;

public final class RetryCountSupplier implements Supplier2 {
    public static final Supplier2 instance = new RetryCountSupplier();
    @Override
    public final java.lang.Object get()
    {
        List entries = ConfigRegistry.entries;
        return (int) ((ConfigValues) ConfigValuesSupplier.instance.get()).getRetryCount();
    }
}
