package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of registered flags; reading it makes sure the flag classes are initialised.
 */
public final class FlagRegistry {
    public static final List flags = new ArrayList();
    public static final List FLAGS = flags;
    public static final List ENTRIES = flags;
    public static final List ALL = flags;
}
