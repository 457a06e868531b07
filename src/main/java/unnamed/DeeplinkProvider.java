package unnamed;

/**
 * Whether deep links are retrieved.
 */
public interface DeeplinkProvider {
    boolean retrieveDeeplinkFromBow();
}
