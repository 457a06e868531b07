/*
 * Supplier2 returning, unconverted, the value of the ConfigValueSource obtained from
 * ConfigValueSourceProvider's instance.
 */
package unnamed;

import java.util.List;

public final class ConfigValueSupplier implements Supplier2 {
    public static final Supplier2 INSTANCE = new ConfigValueSupplier();

    @Override
    public final Object provide() {
        List list = FlagRegistry.flags;
        return ((ConfigValueSource) ConfigValueSourceProvider.instance.get()).getValue();
    }
}
