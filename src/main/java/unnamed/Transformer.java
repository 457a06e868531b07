package unnamed;

/** Represents an operation that transforms an object. */
public interface Transformer {
  /**
   * Untyped, so implementations and callers must agree on runtime types.
   */
  Object transform(Object input);
}
