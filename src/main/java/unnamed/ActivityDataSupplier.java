package unnamed;

import java.util.List;

public final class ActivityDataSupplier implements ValueSupplier {

  public static final ValueSupplier INSTANCE = new ActivityDataSupplier();

  @Override
  public final Object get() {
    List entries = Registry.entries;
    return ((Settings) SettingsProvider.instance.get()).getSetting();
  }

}
