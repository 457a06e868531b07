package unnamed;

/**
 * Marker type of ConfigBuilder's second constructor parameter; callers pass null.
 */
public final class ConfigBuilderMarker {
    private ConfigBuilderMarker() {
    }
}
