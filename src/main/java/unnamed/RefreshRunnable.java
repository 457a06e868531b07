package unnamed;

import com.telmerio.bikepower.BasicAnalysis;

/**
 * Puts the real scores back on the radar once the placeholder ones have been shown.
 */
public final class RefreshRunnable implements Runnable {
    public final BasicAnalysis activity;

    public RefreshRunnable(BasicAnalysis activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupRadarChart(false);
    }
}
