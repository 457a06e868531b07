package unnamed;

/**
 * A constraint solver helper widget.
 */
public interface Helper extends androidx.constraintlayout.solver.widgets.Helper {
}
