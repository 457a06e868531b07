package unnamed;

import com.telmerio.bikepower.GpsService;

/**
 * Shows the current coaching cue of the service on screen, for riders who chose visual cues.
 */
public final class NotificationTask implements Runnable {
    public final GpsService service;

    public NotificationTask(GpsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        UiUtils.showTimedToast(service.appContext, service.zoneTracker.cueTitle, 3000L);
    }
}
