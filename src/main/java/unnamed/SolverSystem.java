package unnamed;

/**
 * The variables of the layout solver; a fixed variable keeps the value it was given.
 */
public class SolverSystem {
    public Variable createVariable(WidgetAnchor anchor) {
        return new Variable();
    }

    public void fixVariable(Variable variable, int value) {
        variable.value = value;
        variable.fixed = true;
    }

    /**
     * A solver variable.
     */
    public static class Variable {
        public int value;
        public boolean fixed;
    }
}
