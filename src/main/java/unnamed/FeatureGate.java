/*
 * Holds one shared supplier built from MeasurementSessionFlags through a delegate factory;
 * isFeatureEnabled reports whether the Availability it supplies is supported.
 */
package unnamed;

public final class FeatureGate implements Supplier {

 public static FeatureGate INSTANCE = new FeatureGate();


 public final Supplier<Availability> delegate;

 public FeatureGate() {
  this.delegate = SupplierUtils.wrap(new DelegateFactory<>(new MeasurementSessionFlags()));
 }

 /** Shortcut for {@code INSTANCE.get().isSupported()}. */
 public static boolean isFeatureEnabled() {
  return ((Availability) INSTANCE.get()).isSupported();
 }

 @Override
 public final Object get() {
  return this.delegate.get();
 }
}
