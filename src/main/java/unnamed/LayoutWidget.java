/*
 * Holds a solver widget's state in public fields: offsets, sizes and minimums, baseline distance,
 * visibility, size behaviours and five anchors.
 */
package unnamed;

/**
 * A widget of the layout solver: its size, position and anchors.
 */
public class LayoutWidget {
    public int horizontalState;
    public int verticalState;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int baselineDistance;
    public int visibility;
    /**
     * Two entries that both start as WRAP_CONTENT.
     */
    public SizeBehavior[] sizeBehaviors = {SizeBehavior.WRAP_CONTENT, SizeBehavior.WRAP_CONTENT};
    /**
     * Each widget starts with anchor objects of its own, not shared with any other widget.
     */
    public WidgetAnchor leftAnchor = new WidgetAnchor();
    public WidgetAnchor rightAnchor = new WidgetAnchor();
    public WidgetAnchor topAnchor = new WidgetAnchor();
    public WidgetAnchor bottomAnchor = new WidgetAnchor();
    public WidgetAnchor baselineAnchor = new WidgetAnchor();

    public enum SizeBehavior {
        MATCH_PARENT, WRAP_CONTENT
    }
}
