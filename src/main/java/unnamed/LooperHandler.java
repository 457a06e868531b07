package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler bound to the given looper, so its messages run on that looper's thread.
 */
public final class LooperHandler extends Handler {

    /**
     * Constructor associating this handler to an event queue. If the looper
     * is null, a runtime exception will be thrown.
     *
     * @param looper the associated event queue
     */
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
