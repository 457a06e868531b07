package unnamed;

/**
 * Tells whether a name can be used.
 */
public abstract class NameValidator {
    public abstract boolean isValidName(String name);
}
