/*
 * Waits for the map's fade-in animation to end, then jumps to the stored bounds and redraws the
 * map. Start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

import com.telmerio.bikepower.VueParcours;

import org.osmdroid.util.BoundingBox;

/**
 * Zooms the route map onto the route's bounds once its fade-in animation has ended.
 */
public class RouteAnimationListener implements Animation.AnimationListener {
    public final VueParcours activity;
    public final BoundingBox bounds;

    public RouteAnimationListener(VueParcours activity, BoundingBox bounds) {
        this.activity = activity;
        this.bounds = bounds;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // false turns off the zoom animation, so the view jumps straight to the bounds.
        activity.mapView.zoomToBoundingBox(bounds, false);
        activity.mapView.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
