/*
 * An osmdroid scale bar whose offset is taken from two public int fields.
 */
package unnamed;

import android.graphics.Canvas;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.ScaleBarOverlay;

/**
 * The map's scale bar, drawn offsetX/offsetY pixels from the corner.
 */
public class OffsetOverlay extends ScaleBarOverlay {
    public int offsetX, offsetY;

    public OffsetOverlay(MapView mapView) {
        super(mapView);
    }

    @Override
    public void draw(Canvas c, Projection projection) {
        // The offset is set again on every draw, so a new offsetX or offsetY takes effect at the
        // next redraw.
        setScaleBarOffset(offsetX, offsetY);
        super.draw(c, projection);
    }
}
