package unnamed;

/**
 * The wall clock.
 */
public final class DefaultClock {
}
