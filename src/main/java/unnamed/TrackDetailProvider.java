/*
 * Supplies the value of the TrackDetailSource held by TrackDetailRegistry.SOURCE.
 */
package unnamed;

import java.util.List;

public final class TrackDetailProvider implements Supplier2 {

 public static final Supplier2 INSTANCE = new TrackDetailProvider();

 @Override
 public final Object get() {
  List flags = FlagRegistry.ALL;
  return ((TrackDetailSource) TrackDetailRegistry.SOURCE.get()).getValue();
 }
}
