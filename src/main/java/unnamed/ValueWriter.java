/*
 * Callback that writes one value with a context, possibly throwing IOException.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter<TValue, TContext> {
   void write(TValue value, TContext context) throws IOException;
}
