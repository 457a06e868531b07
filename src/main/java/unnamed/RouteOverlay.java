package unnamed;

import android.graphics.Paint;

import org.osmdroid.views.overlay.Polyline;

/**
 * An osmdroid Polyline; paint is its outline paint.
 */
public class RouteOverlay extends Polyline {
    public final Paint paint = getOutlinePaint();
}
