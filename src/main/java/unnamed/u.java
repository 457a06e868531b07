package unnamed;

/**
 * A barrier widget: it sits on one side (type) of its referenced widgets, at a margin.
 */
public class u extends ConstraintWidget {
    /** Margin. */
    public int IlIll;
    /** Side: 0 left, 1 right, 2 top, 3 bottom. */
    public int Il111;
    /** Whether gone widgets are taken into account. */
    public boolean IIlll = true;

    public u() {
    }
}
