package unnamed;

import android.content.Context;

/**
 * The runtime as seen by the components it hosts.
 */
public class ServiceHost extends MeasurementRuntime {
    public ServiceHost(Context context) {
        super(context);
    }
}
