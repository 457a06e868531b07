package unnamed;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Comparator;

/**
 * Orders app processes by process id, that is by start order.
 */
public class ProcessOrderComparator implements Comparator<AndroidAppProcess> {
    @Override
    public int compare(AndroidAppProcess a, AndroidAppProcess b) {
        return Integer.compare(a.pid, b.pid);
    }
}
