package unnamed;

/**
 * A software licence.
 */
public class License {
}
