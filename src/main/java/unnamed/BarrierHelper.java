/*
 * Wraps a BarrierWidget in a view that starts hidden and forwards barrier settings to that widget.
 * init creates the widget and also installs it as helperWidget, so getMargin, setMargin,
 * setDpMargin and setAllowsGoneWidget depend on init having run first. resolveRtl maps the stored
 * type to resolvedType and writes it only into a BarrierWidget passed to it.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class BarrierHelper extends HelperView {


    /**
     * Null until init runs; every margin and gone-widget accessor dereferences it.
     */
    public BarrierWidget barrierWidget;

    public BarrierHelper(Context context) {
        super(context);
        // The helper view starts as GONE.
        super.setVisibility(View.GONE);
    }

    public int type;
    /**
     * Written only by resolveRtl; it reads as 0 until that runs.
     */
    public int resolvedType;


    public int getMargin() {
        return barrierWidget.margin;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    /**
     * Types 5 and 6 are mapped to 0 or 1. Below API 17, 5 becomes 0 and 6 becomes 1; from 17 on, a
     * true isRtl swaps them. Other types pass through unchanged.
     */
    @Override
    public void resolveRtl(ConstraintWidget widget, boolean isRtl) {
        resolvedType = type;
        if (Build.VERSION.SDK_INT < 17) {
            if (type == 5) {
                resolvedType = 0;
            } else if (type == 6) {
                resolvedType = 1;
            }
        } else {
            if (isRtl) {
                if (type == 5) {
                    resolvedType = 1;
                } else if (type == 6) {
                    resolvedType = 0;
                }
            } else {
                if (type == 5) {
                    resolvedType = 0;
                } else if (type == 6) {
                    resolvedType = 1;
                }
            }
        }
        // The resolved type is written only when the widget is a BarrierWidget.
        if (widget instanceof BarrierWidget) {
            ((BarrierWidget) widget).barrierType = resolvedType;
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // The attributes are not passed on; the superclass init receives null.
        super.init(null);

        barrierWidget = new BarrierWidget();
        // The same object is held in both fields, so code working through helperWidget changes
        // this barrier.
        helperWidget = barrierWidget;
        validateParams();
    }



    public void setAllowsGoneWidget(boolean barrierAllowsGoneWidgets) {
        barrierWidget.allowsGoneWidget = barrierAllowsGoneWidgets;
    }



    public void setDpMargin(int margin) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels and rounds half up for non-negative input: 3 dp at density 1.5
        // gives (int)(4.5 + 0.5) = 5 px.
        barrierWidget.margin = (int) (margin * metrics.density + 0.5f);
    }



    public void setMargin(int margin) {
        // Stored as raw pixels, with no density conversion.
        barrierWidget.margin = margin;
    }
}
