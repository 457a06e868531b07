/*
 * A static helper that returns the PackageManager of the given Context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageHelper {
    public static PackageManager of(Context context) {
        return context.getPackageManager();
    }
}
