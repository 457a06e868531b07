package unnamed;

import java.util.List;

/**
 * The list of registered flags.
 */
public final class ListHolder {
    public static final List LIST = FlagRegistry.flags;
}
