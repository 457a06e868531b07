package unnamed;

/**
 * A side of a widget, with its margin and its solver variable.
 */
public class WidgetAnchor {
    public int margin;
    public SolverSystem.Variable variable;
}
