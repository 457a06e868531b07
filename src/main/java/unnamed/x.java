package unnamed;

/**
 * A widget of the layout solver.
 */
public class x {
}
