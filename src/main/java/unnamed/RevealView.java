package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.util.Property;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Interface for views that can be revealed by a circle.
 */
public interface RevealView {

  /**
   * Lets property animators drive the radius through setRevealRadius.
   */
  RevealRadiusProperty REVEAL_RADIUS = new RevealRadiusProperty();

  void setRevealInfo(RevealInfo info);

  void setRevealRadius(float radius);

  float getRevealRadius();

  void onRevealStart();

  void onRevealCancel();

  void onRevealEnd();

  RevealInfo getRevealInfo();

  /**
   * Lets object animators drive the whole reveal information (UiUtils.createRevealAnimator).
   */
  class RevealProperty extends Property< RevealView, RevealInfo > {
    public static final RevealProperty INSTANCE = new RevealProperty();

    public RevealProperty() {
      super(RevealInfo.class, "revealInfo");
    }

    @Override
    public RevealInfo get(RevealView object) {
      return object.getRevealInfo();
    }

    @Override
    public void set(RevealView object, RevealInfo value) {
      object.setRevealInfo(value);
    }
  }

  /**
   * Moves centre and radius in a straight line from the start to the end information.
   */
  class RevealEvaluator implements TypeEvaluator< RevealInfo > {
    public static final RevealEvaluator INSTANCE = new RevealEvaluator();

    @Override
    public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
      return new RevealInfo(UiUtils.lerp(start.centerX, end.centerX, fraction),
              UiUtils.lerp(start.centerY, end.centerY, fraction),
              UiUtils.lerp(start.radius, end.radius, fraction));
    }
  }

  /**
   * Supporting class to animate the {@link RevealView} circular reveal radius.
   */
  class RevealRadiusProperty extends Property< Object, Float > {

    public RevealRadiusProperty() {
      super(Float.class, "revealRadius");
    }

    @Override
    public Float get(Object object) {
      // object must implement RevealView, or the cast throws.
      return ((RevealView) object).getRevealRadius();
    }

    @Override
    public void set(Object object, Float value) {
      ((RevealView) object).setRevealRadius(value);
    }
  }

  /**
   * Switches the view's layer type while the reveal animation runs and restores it afterwards.
   */
  class LayerTypeListener extends AnimatorListenerAdapter {
    /**
     * The weak reference keeps the listener from holding the view alive while the animation lives.
     */
    public WeakReference< RevealView> viewRef;
    public int originalLayerType;
    public int targetLayerType;

    /**
     * view must also be a View, since every callback casts it.
     */
    public LayerTypeListener(RevealView view, int layerType) {
      viewRef = new WeakReference<>(view);
      // Captured at construction; this is the type restored on end or cancel.
      originalLayerType = ((View) view).getLayerType();
      targetLayerType = layerType;
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel. A cancelled reveal therefore gets
     * onRevealCancel and then onRevealEnd, and the layer type is restored twice.
     */
    @Override public void onAnimationCancel(Animator animation) {
      RevealView view = viewRef.get();
      ((View) view).setLayerType(originalLayerType, null);
      view.onRevealCancel();
    }

    @Override public void onAnimationEnd(Animator animation) {
      RevealView view = viewRef.get();
      ((View) view).setLayerType(originalLayerType, null);
      view.onRevealEnd();
    }

    /**
     * Switches to the target layer type for the duration of the animation.
     */
    @Override public void onAnimationStart(Animator animation) {
      RevealView view = viewRef.get();
      ((View) view).setLayerType(targetLayerType, null);
      view.onRevealStart();
    }
  }

  /**
   * Supporting class to hold the circular reveal information.
   */
  class RevealInfo {

    /**
     * X coordinate of the reveal center.
     */
    public final int centerX;

    /**
     * Y coordinate of the reveal center.
     */
    public final int centerY;

    /**
     * The view to reveal.
     */
    public final WeakReference< View > view;

    public RevealInfo(int centerX, int centerY, float startRadius, float finalRadius, WeakReference< View> view) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.view = view;
    }

    /**
     * Radius of the reveal circle.
     */
    public float radius;

    public RevealInfo(float centerX, float centerY, float radius) {
      this((int) centerX, (int) centerY, radius, radius, null);
      this.radius = radius;
    }



  }
}
