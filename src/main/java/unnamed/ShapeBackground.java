package unnamed;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * A material shape background whose corner radius and parent elevation are kept in state and
 * applied by refreshShape().
 */
public class ShapeBackground extends MaterialShapeDrawable {
    public final State state = new State();

    public void refreshShape() {
        setCornerSize(state.cornerRadius);
        setParentAbsoluteElevation(state.parentElevation);
    }

    public static class State {
        public float cornerRadius;
        public float parentElevation;
        public ElevationOverlay overlay;
    }
}
