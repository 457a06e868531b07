/*
 * Exposes one shared supplier of config data: get forwards to a memoized wrapper around a
 * DelegateFactory over a ConfigFactory, built once in the constructor.
 */
package unnamed;

public final class SettingsProvider implements Supplier {
   public static SettingsProvider INSTANCE;
   public final Supplier<ConfigData> provider;

   @Override
   public final Object get() {
      return this.provider.get();
   }

   static {
      INSTANCE = new SettingsProvider();
   }

   public SettingsProvider() {
      ConfigFactory factory = new ConfigFactory();
      DelegateFactory delegate = new DelegateFactory<>(factory);
      this.provider = ProviderUtil.memoize(delegate);
   }
}
