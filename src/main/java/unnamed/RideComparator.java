package unnamed;

import com.telmerio.bikepower.Play;

import java.util.Comparator;

/**
 * Orders the rides found on a replayed section fastest first, so the replay keeps the ten best.
 */
public class RideComparator implements Comparator<Ride> {

    public RideComparator(Play.StatsTask task) {
    }

    @Override
    public int compare(Ride a, Ride b) {
        return Float.compare(b.averageSpeed, a.averageSpeed);
    }
}
