package unnamed;

/**
 * Marks the owner of a GPX export task; the task casts it back to the ride list to show where the
 * file was written.
 */
public interface GpxExportListener {
}
