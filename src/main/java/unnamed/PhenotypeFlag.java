package unnamed;

/**
 * A named configuration flag that reads its default.
 */
public class PhenotypeFlag<T> extends Flag<T> {
    public PhenotypeFlag(String name, T defaultValue) {
        super(name, defaultValue);
    }
}
