package unnamed;

/**
 * Marker type of ConfigBuilder's second constructor parameter; callers pass null.
 */
public final class ConfigBuilder$Marker {
    private ConfigBuilder$Marker() {
    }
}
