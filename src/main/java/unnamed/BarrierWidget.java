package unnamed;

/**
 * A barrier widget: it sits on one side (type) of its referenced widgets, at a margin.
 */
public class BarrierWidget extends ConstraintWidget {
    /** Margin. */
    public int margin;
    /** Side: 0 left, 1 right, 2 top, 3 bottom. */
    public int barrierType;
    /** Whether gone widgets are taken into account. */
    public boolean allowsGoneWidget = true;

    public BarrierWidget() {
    }
}
