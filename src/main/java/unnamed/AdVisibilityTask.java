/*
 * Runs once per sighting to record an ad becoming visible on a tracker. It counts repeat sightings
 * of each ad id, keeps the first timestamp per ad and for the whole tracker, and refuses new ids
 * once 100 are tracked.
 */
package unnamed;

public final class AdVisibilityTask implements Runnable {

  public final AdVisibilityTracker tracker;
  public final String adId;
  public final long timestamp;

  @Override
  public final void run() {
    tracker.checkState();
    Checks.checkNotEmpty(adId);
    // The first ad seen while the map is empty starts the tracker-wide visible period.
    if (tracker.visibleCounts.isEmpty()) {
      tracker.visibleSince = timestamp;
    }
    Integer count = tracker.visibleCounts.get(adId);
    if (count != null) {
      tracker.visibleCounts.put(adId, count.intValue() + 1);
    } else {
      // The cap of 100 only blocks new ids; ids already tracked keep counting.
      if (tracker.visibleCounts.size() >= 100) {
        tracker.logger().warnings.print("Too many ads visible");
        return;
      }
      tracker.visibleCounts.put(adId, 1);
      tracker.visibleStartTimes.put(adId, timestamp);
    }
  }

  public AdVisibilityTask(AdVisibilityTracker tracker, String adId, long timestamp) {
    super();
    this.tracker = tracker;
    this.adId = adId;
    this.timestamp = timestamp;
  }
}
