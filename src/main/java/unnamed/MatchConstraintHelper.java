/*
 * Pins a widget to its container's edges in the solver on each axis where the widget is
 * MATCH_PARENT and the container is not WRAP_CONTENT. For each such axis it creates solver
 * variables for both anchors and fixes them at positions set by the margins. It then records the
 * offset and size on the widget, raising the size to the widget's minimum when it falls short.
 */
package unnamed;

public class MatchConstraintHelper {
    public static boolean[] visitedFlags = new boolean[3];

    public static void applyMatchConstraints(WidgetContainer root, SolverSystem optimizer, LayoutWidget widget) {
        LayoutWidget.SizeBehavior MATCH_PARENT = LayoutWidget.SizeBehavior.MATCH_PARENT;
        // Both states are reset to -1 first, so only the axes handled below end with state 2.
        widget.horizontalState = -1;
        widget.verticalState = -1;

        // Reads as: the container's width is not WRAP_CONTENT and the widget's width is
        // MATCH_PARENT. This is the same test as the vertical one, written in negated form.
        if (!(root.sizeBehaviors[0] == LayoutWidget.SizeBehavior.WRAP_CONTENT || widget.sizeBehaviors[0] != MATCH_PARENT)) {
            int left = widget.leftAnchor.margin;
            // Example: container width 400, left margin 16 and right margin 24 give left 16, right
            // 376 and width 360.
            int right = root.getWidth() - widget.rightAnchor.margin;
            WidgetAnchor leftAnchor = widget.leftAnchor;
            leftAnchor.variable = optimizer.createVariable(leftAnchor);
            WidgetAnchor rightAnchor = widget.rightAnchor;
            rightAnchor.variable = optimizer.createVariable(rightAnchor);
            optimizer.fixVariable(widget.leftAnchor.variable, left);
            optimizer.fixVariable(widget.rightAnchor.variable, right);
            widget.horizontalState = 2;
            widget.offsetX = left;
            int width = right - left;
            widget.width = width;
            int minWidth = widget.minWidth;
            // When the margins exceed the container, the width comes out negative (for example
            // -20) and is replaced by minWidth.
            if (width < minWidth) {
                widget.width = minWidth;
            }
        }
        int height;
        if (root.sizeBehaviors[1] != LayoutWidget.SizeBehavior.WRAP_CONTENT && widget.sizeBehaviors[1] == MATCH_PARENT) {
            int top = widget.topAnchor.margin;
            int bottom = root.getHeight() - widget.bottomAnchor.margin;
            WidgetAnchor topAnchor = widget.topAnchor;
            topAnchor.variable = optimizer.createVariable(topAnchor);
            WidgetAnchor bottomAnchor = widget.bottomAnchor;
            bottomAnchor.variable = optimizer.createVariable(bottomAnchor);
            optimizer.fixVariable(widget.topAnchor.variable, top);
            optimizer.fixVariable(widget.bottomAnchor.variable, bottom);
            // The baseline anchor is also fixed, at top plus baselineDistance, when the widget has
            // a positive baseline or its visibility field is 8.
            if (widget.baselineDistance > 0 || widget.visibility == 8) {
                WidgetAnchor baselineAnchor = widget.baselineAnchor;
                baselineAnchor.variable = optimizer.createVariable(baselineAnchor);
                optimizer.fixVariable(widget.baselineAnchor.variable, widget.baselineDistance + top);
            }
            widget.verticalState = 2;
            widget.offsetY = top;
            height = bottom - top;
            widget.height = height;
            int minHeight = widget.minHeight;
            if (height < minHeight) {
                widget.height = minHeight;
            }
        }
    }

    /**
     * True only when every bit of flag2 is set in flag. For example, (6, 2) gives true and (4, 2)
     * gives false. A flag2 of 0 always gives true.
     */
    public final static boolean hasFlag(int flag, int flag2) {
        return (flag & flag2) == flag2;
    }
}
