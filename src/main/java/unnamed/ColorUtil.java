package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The code's name for androidx ContextCompat: getColor, getDrawable and checkSelfPermission are
 * inherited, the other names call them.
 */
public class ColorUtil extends ContextCompat {
    public static int resolveColor(Context context, int id) {
        return getColor(context, id);
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
