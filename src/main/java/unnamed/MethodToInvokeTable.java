package unnamed;

/**
 * Maps the method numbers passed to dynamicMethod to the cases they select.
 */
public final class MethodToInvokeTable {
    public static final int[] ordinals = {1, 2, 3, 4, 5, 6, 7};
}
