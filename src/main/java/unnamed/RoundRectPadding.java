package unnamed;

/**
 * The padding a rounded rectangle with a shadow needs around its content.
 */
public final class RoundRectPadding {
    /** 1 - cos(45°): how far a rounded corner reaches in from the bounds, per unit of radius. */
    public static final double CORNER_INSET = 1 - Math.cos(Math.toRadians(45));
    /** The shadow is 1.5 times as deep at the bottom as at the sides. */
    public static final float SHADOW_MULTIPLIER = 1.5f;

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * SHADOW_MULTIPLIER + CORNER_INSET * cornerRadius);
        }
        return maxShadowSize * SHADOW_MULTIPLIER;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + CORNER_INSET * cornerRadius);
        }
        return maxShadowSize;
    }
}
