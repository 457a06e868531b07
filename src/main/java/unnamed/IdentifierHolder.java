package unnamed;

/**
 * Interface that holds an identifier.
 */
public interface IdentifierHolder {

    /**
     * Returns the identifier.
     */
    long getIdentifier();

    /**
     * Sets the identifier.
     */
    void setIdentifier(long identifier);
}
