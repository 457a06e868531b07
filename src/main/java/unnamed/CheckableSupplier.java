package unnamed;

/**
 * Shared instance; get returns the provider's value cast to Checkable.
 */
public final class CheckableSupplier implements Supplier {
  public static CheckableSupplier INSTANCE = new CheckableSupplier();

  public final Supplier<Checkable> provider;

  public CheckableSupplier() {
    provider = DoubleCheck.provider(new InstanceSupplier<>(new DefaultCheckable()));
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object get() {
    return (Checkable) provider.get();
  }
}
