package unnamed;

/**
 * The measurement service and its event store.
 */
public class MeasurementService {
    public final MeasurementService service = this;
    public final Store store = new Store();

    public void checkInitialized() {
    }

    public Store getStore() {
        return store;
    }

    /**
     * The event store; nothing is stored here, so queries find nothing.
     */
    public static class Store {
        public Object query(String appId, String origin, String name) {
            return java.util.Collections.emptyList();
        }
    }
}
