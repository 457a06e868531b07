package unnamed;

/**
 * A widget of the constraint solver.
 */
public class ConstraintWidget extends androidx.constraintlayout.solver.widgets.ConstraintWidget {
}
