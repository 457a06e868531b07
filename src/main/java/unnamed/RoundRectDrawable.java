/*
 * Drawable that fills a rounded rectangle with a color that depends on state, with an optional
 * tint. Bounds changes go through updateBoundsWithPadding, which sets both the drawn rectangle and
 * the outline rectangle and insets them by RoundRectPadding values when compat padding is on.
 * setFillColor, onStateChange and the tint setters recompute the paint color and tint filter from
 * the current state. draw applies the tint filter only when the paint has no other color filter,
 * and only for that one draw.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
    /**
     * Rebuilt from tintList and tintMode each time either one is set and on each state change. It
     * is null when either is missing.
     */
    public PorterDuffColorFilter tintFilter;
    public ColorStateList tintList;

    public float cornerRadius;
    public final Paint paint;
    public final RectF boundsF;
    public final Rect shadowBounds;
    public float shadowSize;
    public boolean useCompatPadding = false;
    public boolean preventCornerOverlap = true;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public ColorStateList fillColor;

    public RoundRectDrawable(ColorStateList color, float radius) {
        cornerRadius = radius;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        setFillColor(color);
        boundsF = new RectF();
        shadowBounds = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean filterUnchanged = false;
        Paint paint = this.paint;
        // A filter set through setColorFilter takes priority. The tint goes on only when the paint
        // has no filter, and it is taken off after drawing so it never stays on the paint.
        if (tintFilter == null || paint.getColorFilter() != null) {
            filterUnchanged = true;
        } else {
            paint.setColorFilter(tintFilter);
            filterUnchanged = false;
        }
        canvas.drawRoundRect(boundsF, cornerRadius, cornerRadius, paint);
        if (!filterUnchanged) {
            paint.setColorFilter(null);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline uses the integer shadowBounds, which hold the same edges as boundsF since
        // both are set together.
        outline.setRoundRect(shadowBounds, cornerRadius);
    }

    @Override
    public boolean isStateful() {
        // Stateful when the tint list, the fill color or the superclass is stateful, so a stateful
        // fill color makes onStateChange matter.
        if ((tintList == null || !tintList.isStateful()) && ((fillColor == null || !fillColor.isStateful()) && !super.isStateful())) {
            return false;
        }
        return true;
    }

    public final void setFillColor(ColorStateList fillColor) {
        // A null fill becomes transparent, so fillColor is never null, and onStateChange depends
        // on that.
        if (fillColor == null) {
            fillColor = ColorStateList.valueOf(Color.TRANSPARENT);
        }
        this.fillColor = fillColor;
        // Uses the drawable's current state so the paint color is right before any state change
        // arrives.
        this.paint.setColor(this.fillColor.getColorForState(getState(), this.fillColor.getDefaultColor()));
    }

    public final void updateBoundsWithPadding(Rect bounds) {
        if (bounds == null) {
            // Passing null reapplies the current bounds, so padding settings can be refreshed
            // without a bounds change.
            bounds = getBounds();
        }
        this.boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        this.shadowBounds.set(bounds);
        if (this.useCompatPadding) {
            float verticalPadding = RoundRectPadding.calculateVerticalPadding(this.shadowSize, this.cornerRadius, this.preventCornerOverlap);
            float horizontalPadding = RoundRectPadding.calculateHorizontalPadding(this.shadowSize, this.cornerRadius, this.preventCornerOverlap);
            // Padding is rounded up to whole pixels and applied to both sides. For example, a
            // horizontal padding of 3.2 insets 4 on the left and 4 on the right.
            this.shadowBounds.inset((int) Math.ceil(horizontalPadding), (int) Math.ceil(verticalPadding));
            this.boundsF.set(this.shadowBounds);
        }
    }

    public final PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        // Returning null here makes draw skip tinting.
        if (tint == null || tintMode == null) {
            return null;
        }
        // A state missing from the list falls back to color 0.
        return new PorterDuffColorFilter(tint.getColorForState(getState(), 0), tintMode);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBoundsWithPadding(bounds);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // changed is true when the fill color for the new state differs from the paint color. It
        // is always true when a tint list and mode are both set, since the filter is rebuilt on
        // every state change.
        boolean changed = true;
        ColorStateList colorStateList = this.fillColor;
        int colorForState = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
        if (colorForState != this.paint.getColor()) {
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            this.paint.setColor(colorForState);
        }
        if (!(this.tintList == null || this.tintMode == null)) {
            this.tintFilter = createTintFilter(this.tintList, this.tintMode);
            changed = true;
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter act on the shared paint, so they stay in effect across draws.
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        // Both tint setters rebuild the filter from the current list and mode, then invalidate so
        // the next draw uses it.
        this.tintList = tintList;
        this.tintFilter = createTintFilter(this.tintList, this.tintMode);
        invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = createTintFilter(this.tintList, this.tintMode);
        invalidateSelf();
    }
}
