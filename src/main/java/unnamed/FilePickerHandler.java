package unnamed;

/**
 * The picker that a file list adapter serves.
 */
public interface FilePickerHandler<T> {
}
