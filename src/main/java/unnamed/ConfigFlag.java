package unnamed;

/**
 * A named configuration value with a default; get returns the override unless it is null.
 */
public class ConfigFlag<T> {
    public final String name;
    public final T defaultValue;

    public ConfigFlag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T get(T override) {
        return override != null ? override : defaultValue;
    }
}
