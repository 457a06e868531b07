/*
 * Holds two public static integer arrays of constant identifier values.
 */
package unnamed;

public final class AttrIds {
    public static final int[] styleableFirst = {2130969304, 2130969305, 2130969306};
    public static final int[] styleableSecond = {2130969299};
}
