/*
 * Animation listener that makes its view visible when an animation starts and sets it to GONE,
 * removing it from layout, when the animation ends; repeats change nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
   public final View view;

   public VisibilityAnimationListener(View view) {
      this.view = view;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.view.setVisibility(View.GONE);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
      this.view.setVisibility(View.VISIBLE);
   }
}
