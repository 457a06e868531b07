package unnamed;

import java.util.List;

public final class WorkoutProvider implements Supplier2 {
   public static final Supplier2 INSTANCE = new WorkoutProvider();

   @Override
   public final Object get() {
      // Reading the registry makes sure it is initialised first.
      List flags = FlagRegistry.flags;
      // Reads the flag value on every call; nothing is cached here.
      return ((WorkoutFlags) WorkoutFlagsProvider.INSTANCE.get()).value();
   }
}
