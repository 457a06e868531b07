/*
 * Animates a view's layout height linearly between two values by rewriting its layout params on
 * each frame.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {

    public View view;

    public final int startHeight;

    public final int heightDelta;

    public ExpandAnimation(View view, int startHeight, int endHeight) {
        this.view = view;
        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
        Log.d("Expand", startHeight + ", " + endHeight + " : " + this.heightDelta);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        float start = this.startHeight;
        // With start 100 and end 300, an interpolated time of 0.5 gives 100 + 200 × 0.5 = 200; a
        // negative delta shrinks the view.
        layoutParams.height = (int) (this.heightDelta * interpolatedTime + start);
        this.view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
