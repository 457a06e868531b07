/*
 * Supplies, through one shared instance, the setting read from the Settings object that
 * SettingsProvider.INSTANCE returns.
 */
package unnamed;

import java.util.List;

public final class ActivityDataSupplier extends ValueSupplier {

  public static final ValueSupplier INSTANCE = new ActivityDataSupplier();

  @Override
  public final Object get() {
    List entries = Registry.entries;
    return ((Settings) SettingsProvider.INSTANCE.get()).getSetting();
  }

}
