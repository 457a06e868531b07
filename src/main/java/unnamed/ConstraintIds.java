package unnamed;

/**
 * Ids known to the constraint layout library; none are declared here, so lookups fall through
 * to the app's resources.
 */
public final class ConstraintIds {
}
