/*
 * Singleton provider of a StateCheck: a DefaultStateCheck wrapped through ProviderUtil.wrap, to
 * which get delegates.
 */
package unnamed;

public final class StateCheckProvider implements Supplier {

    public static StateCheckProvider instance = new StateCheckProvider();

    public final Supplier<StateCheck> supplier;

    public StateCheckProvider() {
        DefaultStateCheck defaultStateCheck = new DefaultStateCheck();
        InstanceSupplier instanceSupplier = new InstanceSupplier<>(defaultStateCheck);
        this.supplier = ProviderUtil.wrap(instanceSupplier);
    }

    @Override
    public final Object get() {
        return this.supplier.get();
    }
}
