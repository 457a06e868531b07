package unnamed;

/**
 * Looks up the value configured for a flag under a key.
 */
public interface StringResolver
{
    String resolveName(String key, String flagName);
}
