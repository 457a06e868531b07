package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that stands for a helper widget in a constraint layout.
 */
public abstract class HelperView extends View {
    /** The helper's solver widget. */
    public ConstraintWidget helperWidget;

    public HelperView(Context context) {
        super(context);
        init(null);
    }

    /** Reads the attributes. */
    public void init(AttributeSet attrs) {
    }

    /** Checks the parameters once the widget is set. */
    public void validateParams() {
    }

    /** Resolves the widget's sides for the layout direction. */
    public void resolveRtl(ConstraintWidget widget, boolean isRtl) {
    }
}
