package unnamed;

/**
 * Source that provides integer values.
 */
public interface IntegerSource extends Source<Integer> {
}
