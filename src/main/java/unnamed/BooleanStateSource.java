package unnamed;

/**
 * Three independent boolean states queried from one source.
 */
public interface BooleanStateSource {
  /** Returns whether the source is enabled. */
  boolean isEnabled();

  /** Returns whether the source is active. */
  boolean isActive();

  /** Returns whether the source is ready. */
  boolean isReady();
}
