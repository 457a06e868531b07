/*
 * Filename filter that accepts exactly the names beginning with the stored prefix; the directory
 * argument is not consulted.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.Charset;

public final class PrefixFilter implements FilenameFilter {
   public final String prefix;

   public PrefixFilter(String prefix) {
      this.prefix = prefix;
   }

   @Override
   public final boolean accept(File dir, String name) {
      // reading the constant makes sure ReportStore is initialized
      Charset charset = ReportStore.CHARSET;
      return name.startsWith(prefix);
   }
}
