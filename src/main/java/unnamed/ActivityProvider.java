package unnamed;

import java.util.List;

public final class ActivityProvider implements Supplier2 {
   public static final Supplier2 INSTANCE = new ActivityProvider();

   @Override
   public final Object get() {
      // Reading the registry makes sure it is initialised first.
      List flags = FlagRegistry.flags;
      // Reads the flag value on every call; nothing is cached here.
      return ((ActivityFlags) ActivityFlagsProvider.INSTANCE.get()).value();
   }
}
