package unnamed;

import java.util.ArrayList;

public class WidgetConstraints {
    public x leftAnchor;

    public x topAnchor;

    public x rightAnchor;

    public x bottomAnchor;

    public x baselineAnchor;

    public x centerXAnchor;

    public boolean hasAnchorsBound;

    public boolean centerXVisible;
    public boolean centerYVisible;

    public int type;

    public ArrayList<x> chainWidgets;

    public int maxWidth;
    public int minWidth;
    public boolean matchConstraint;

    public float biasPercent = 0.0f;
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public boolean isVerticalBias = false;
    public int orientation;
    public x owner;

    /**
     * isVertical is stored as isVerticalBias. biasPercent starts at 0, and the anchors and
     * chainWidgets stay null until assigned.
     */
    public WidgetConstraints(x owner, int type, boolean isVertical) {
        this.owner = owner;
        this.type = type;
        this.isVerticalBias = isVertical;
    }
}
