/*
 * Supplies the summary of the TrackStats that TrackStatsProvider's shared instance returns.
 */
package unnamed;

import java.util.List;

public final class TrackSummaryProvider implements Supplier2 {

 public static final Supplier2 INSTANCE = new TrackSummaryProvider();

 @Override
 public final Object get() {
  List flags = FlagRegistry.ALL;
  return ((TrackStats) TrackStatsProvider.INSTANCE.get()).getSummary();
 }
}
