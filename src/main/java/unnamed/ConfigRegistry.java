package unnamed;

import java.util.List;

/**
 * The list of registered flags.
 */
public final class ConfigRegistry {
    public static final List entries = FlagRegistry.flags;
}
