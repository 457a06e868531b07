/*
 * Describes a font family by its name, its font sources and its Typeface.
 */
package unnamed;

import android.graphics.Typeface;

public interface FontFamily {
    String getName();

    CharSource getFont(String which);

    Typeface getTypeface();
}
