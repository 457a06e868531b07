package unnamed;

import android.view.animation.AnimationUtils;

import com.telmerio.bikepower.R;
import com.telmerio.bikepower.RuffierDickson;

/**
 * One squat beep of the Ruffier-Dickson test, shown as a pulse of the step's layout.
 */
public class BeepTickRunnable implements Runnable {
    public final RuffierDickson.CountdownTask owner;

    public BeepTickRunnable(RuffierDickson.CountdownTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        RuffierDickson dickson = owner.dickson;
        if (dickson.layoutContainer != null) {
            dickson.layoutContainer.startAnimation(AnimationUtils.loadAnimation(dickson, R.anim.zoom_pulse));
        }
    }
}
