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
      WorkoutSummary summary = service.workoutSummary;
      // The readings are copied on every run, even when no notification follows.
      summary.heartRate = service.heartRate;
      summary.cadence = service.cadence;
      // 1000 tracks distance, 1001 time and 1002 ascent, each measured since its last mark. Any
      // other mode never notifies. Reaching the interval exactly is not enough.
      switch (summary.intervalMode) {
         case 1000:
            if (summary.stats.totalDistance - summary.lastDistance > summary.interval) {
               break;
            }
            return;
         case 1001:
            if (summary.stats.totalTime - summary.lastTime > summary.interval) {
               break;
            }
            return;
         case 1002:
            if ((float) summary.stats.getAscentTotal() - summary.lastAscent > summary.interval) {
               break;
            }
            return;
         default:
            return;
      }
      GpsListener listener = summary.listener;
      String message = summary.buildSummary();
      ((GpsService) listener).notifyInterval(message);
   }
}
