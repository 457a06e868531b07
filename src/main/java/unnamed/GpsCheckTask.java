package unnamed;

import com.telmerio.bikepower.GpsService;

/**
 * Copies the service's two readings into its interval tracker and notifies the service once the
 * tracked quantity exceeds the interval.
 */
public final class GpsCheckTask implements Runnable {
   public final GpsService service;

   public GpsCheckTask(GpsService service) {
      this.service = service;
   }

   // Notifies the service once the tracked quantity has advanced past the configured interval.
   @Override
   public final void run() {
      GpsService service = this.service;
      WorkoutSummary tracker = service.scheduler;
      int primaryReading = service.heartRate;
      int secondaryReading = service.cadence;
      // The readings are copied on every run, even when no notification follows.
      tracker.heartRate = primaryReading;
      tracker.cadence = secondaryReading;
      // 1000 tracks distance, 1001 time and 1002 ascent, each measured since its last mark. Any
      // other mode never notifies. Reaching the interval exactly is not enough.
      switch (tracker.sportType) {
         case 1000:
            if (tracker.stats.totalDistance - tracker.lastTotal > tracker.interval) {
               break;
            }
            return;
         case 1001:
            if (tracker.stats.totalTime - tracker.lastTime > tracker.interval) {
               break;
            }
            return;
         case 1002:
            if ((float) tracker.stats.getAscentTotal() - tracker.lastDistance > tracker.interval) {
               break;
            }
            return;
         default:
            return;
      }
      GpsListener listener = tracker.tracker;
      String message = tracker.buildSummary();
      ((GpsService) listener).notifyInterval(message);
   }
}
