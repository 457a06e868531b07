/*
 * Component factory that builds a LibraryVersion pairing the stored flag name with the text the
 * formatter derives from the container's Context.
 */
package unnamed;

import android.content.Context;

public final class ProviderFactory implements ComponentFactory {
   public final String flagName;
   public final TextFormatter resolver;

   public ProviderFactory(String flagName, TextFormatter resolver) {
      this.flagName = flagName;
      this.resolver = resolver;
   }

   @Override
   public final Object create(ComponentContainer resolver) {
      String name = this.flagName;
      TextFormatter attribute = this.resolver;
      // The container must be a RestrictedContainer able to supply a Context, otherwise the cast
      // throws.
      return new LibraryVersion(name, attribute.format((Context)((RestrictedContainer)resolver).get(Context.class)));
   }
}
