package unnamed;

/**
 * A named configuration flag. No flag service is reachable here, so it reads its default.
 */
public class Flag<T> {
    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T get() {
        return defaultValue;
    }
}
