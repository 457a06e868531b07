package unnamed;

import androidx.core.app.ActivityCompat;

/**
 * The code's name for androidx ActivityCompat (requestPermissions).
 */
public class PermissionHelper extends ActivityCompat {
    protected PermissionHelper() {
    }
}
