package unnamed;

import androidx.core.graphics.ColorUtils;

/**
 * The code's names for androidx ColorUtils' alpha and compositing calls.
 */
public final class ColorBlend {
    private ColorBlend() {
    }

    public static int setAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int composite(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
