/*
 * Supplier whose get delegates to a provider built by DoubleCheck.provider around an
 * InstanceSupplier holding a new DefaultCheckable.
 */
package unnamed;

/**
 * Shared instance; get returns the provider's Checkable.
 */
public final class CheckableSupplier implements Supplier {
  public static CheckableSupplier INSTANCE = new CheckableSupplier();

  public final Supplier<Checkable> provider;

  public CheckableSupplier() {
    provider = DoubleCheck.provider(new InstanceSupplier<>(new DefaultCheckable()));
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
