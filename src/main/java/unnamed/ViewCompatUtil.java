package unnamed;

import androidx.core.view.ViewCompat;

/**
 * The code's name for androidx ViewCompat (getElevation, getLayoutDirection).
 */
public class ViewCompatUtil extends ViewCompat {
    protected ViewCompatUtil() {
    }
}
