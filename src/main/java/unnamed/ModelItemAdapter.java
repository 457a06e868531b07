package unnamed;

/**
 * An item adapter bound to the list adapter.
 */
public abstract class ModelItemAdapter extends AbstractItemAdapter {
}
