package unnamed;

/**
 * Resolves no names: no configuration overrides are set.
 */
public final class DefaultResolver {
    public static final StringResolver INSTANCE = (stringName, cmdLineName) -> null;
}
