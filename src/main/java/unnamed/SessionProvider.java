/*
 * Exposes one shared supplier of session data: get forwards to a memoized wrapper around a
 * DelegateFactory over a SnapshotFactory, built once in the constructor.
 */
package unnamed;

public final class SessionProvider implements Supplier {
   public static SessionProvider INSTANCE;
   public final Supplier<SessionData> provider;

   @Override
   public final Object get() {
      return this.provider.get();
   }

   static {
      INSTANCE = new SessionProvider();
   }

   public SessionProvider() {
      SnapshotFactory factory = new SnapshotFactory();
      DelegateFactory delegate = new DelegateFactory<>(factory);
      this.provider = ProviderUtil.memoize(delegate);
   }
}
