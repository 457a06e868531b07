package unnamed;

/**
 * Resolves a name from both a string name and a command-line name.
 */
public interface StringResolver
{
    String resolveName(String stringName, String cmdLineName);
}
