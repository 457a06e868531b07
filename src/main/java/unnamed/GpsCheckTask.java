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
      IntervalTracker tracker = service.intervalTracker;
      int primaryReading = service.primaryReading;
      int secondaryReading = service.secondaryReading;
      // The readings are copied on every run, even when no notification follows.
      tracker.primaryReading = primaryReading;
      tracker.secondaryReading = secondaryReading;
      // 1000 tracks distance, 1001 time and 1002 energy, each measured since its last mark. Any
      // other mode never notifies. Reaching the interval exactly is not enough.
      switch (tracker.mode) {
         case 1000:
            if (tracker.stats.totalDistance - tracker.lastDistance > tracker.interval) {
               break;
            }
            return;
         case 1001:
            if (tracker.stats.totalTime - tracker.lastTime > tracker.interval) {
               break;
            }
            return;
         case 1002:
            if ((float) tracker.stats.getTotalEnergy() - tracker.lastEnergy > tracker.interval) {
               break;
            }
            return;
         default:
            return;
      }
      IntervalListener listener = tracker.listener;
      String message = tracker.buildMessage();
      ((GpsService) listener).notifyInterval(message);
   }
}
