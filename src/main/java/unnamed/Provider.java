/*
 * Exposes one shared Provider whose get returns what the supplier built from a ValueSource in a
 * DelegateFactory, wrapped by ProviderUtil.wrap, yields.
 */
package unnamed;

public final class Provider implements Supplier {

  public static Provider instance = new Provider();

  public final Supplier< ProvidedValue > provider;

   public Provider() {
    
    ValueSource source = new ValueSource();
    DelegateFactory delegate = new DelegateFactory<>(source);
    provider = ProviderUtil.wrap(delegate);
 
  }

    @Override public final Object get() {
    return provider.get();
  }

}
