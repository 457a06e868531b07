/*
 * Holds per-widget constraint data: the owning widget, anchor references for each side, centre and
 * baseline, chain members, size limits, bias and chain styles. The constructor sets only owner,
 * type and isVerticalBias; the remaining fields keep their Java defaults until assigned, with
 * biasPercent explicitly 0.
 */
package unnamed;

import java.util.ArrayList;

public class WidgetConstraints {
    public ConstraintWidget leftAnchor;

    public ConstraintWidget topAnchor;

    public ConstraintWidget rightAnchor;

    public ConstraintWidget bottomAnchor;

    public ConstraintWidget baselineAnchor;

    public ConstraintWidget centerXAnchor;

    public boolean hasAnchorsBound;

    public boolean centerXVisible;
    public boolean centerYVisible;

    public int type;

    public ArrayList<ConstraintWidget> chainWidgets;

    public int maxWidth;
    public int minWidth;
    public boolean matchConstraint;

    public float biasPercent = 0.0f;
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public boolean isVerticalBias = false;
    public int orientation;
    public ConstraintWidget owner;

    public WidgetConstraints(ConstraintWidget owner, int type, boolean isVertical) {
        this.owner = owner;
        this.type = type;
        this.isVerticalBias = isVertical;
    }
}
