package unnamed;

/**
 * Interface that holds a timestamp.
 */
public interface Timestamped {

    /**
     * Returns the timestamp.
     */
    long getTimestamp();

    /**
     * Sets the timestamp.
     */
    void setTimestamp(long timestamp);
}
