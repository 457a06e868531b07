package unnamed;

import java.io.File;

/**
 * A picker of files: directories open, files can be checked.
 */
public class FilePickerFragment<T> extends BaseFilePickerFragment<T> {
    @Override
    public boolean isCheckable(T item) {
        return !isDir(item);
    }

    public boolean isDir(T item) {
        return ((File) item).isDirectory();
    }

    public String getName(T item) {
        return ((File) item).getName();
    }
}
