/*
 * Singleton provider of a StateProbe: a DefaultStateProbe wrapped through ProviderUtil.wrap, to
 * which get delegates.
 */
package unnamed;

public final class StateProbeProvider implements Supplier {

    public static StateProbeProvider instance = new StateProbeProvider();

    public final Supplier<StateProbe> supplier;

    /**
     * Fetches the current StateProbe from the shared instance and reports its isValid result.
     */
    public static boolean isActive() {
        return ((StateProbe) instance.get()).isValid();
    }

    public StateProbeProvider() {
        DefaultStateProbe defaultStateProbe = new DefaultStateProbe();
        InstanceSupplier instanceSupplier = new InstanceSupplier<>(defaultStateProbe);
        this.supplier = ProviderUtil.wrap(instanceSupplier);
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
