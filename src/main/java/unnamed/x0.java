package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that stands for a helper widget in a constraint layout.
 */
public abstract class x0 extends View {
    /** The helper's solver widget. */
    public ConstraintWidget ll11;

    public x0(Context context) {
        super(context);
        ll11(null);
    }

    /** Reads the attributes. */
    public void ll11(AttributeSet attrs) {
    }

    /** Checks the parameters once the widget is set. */
    public void lllI() {
    }

    /** Resolves the widget's sides for the layout direction. */
    public void l111(ConstraintWidget widget, boolean isRtl) {
    }
}
