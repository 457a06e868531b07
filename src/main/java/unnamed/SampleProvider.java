/*
 * Singleton Supplier whose get returns the value of one provider, built at construction by
 * wrapping a delegate factory around a fresh SampleFlagsImpl.
 */
package unnamed;

public final class SampleProvider
implements Supplier {
    public static SampleProvider INSTANCE = new SampleProvider();
    public final Supplier<SampleFlags> provider;

    // constructor
    public SampleProvider() {
        SampleFlagsImpl flags = new SampleFlagsImpl();
        DelegateFactory delegateFactory = new DelegateFactory<>(flags);
        this.provider = ProviderUtil.wrap(delegateFactory);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
