package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the ads on screen and when each became visible.
 */
public class AdVisibilityTracker extends HostComponent {
    public final Map<String, Integer> visibleCounts = new HashMap<>();
    public final Map<String, Long> visibleStartTimes = new HashMap<>();
    public long visibleSince;

    public AdVisibilityTracker(ServiceHost host) {
        super(host);
    }

    public void checkState() {
        checkThread();
    }
}
