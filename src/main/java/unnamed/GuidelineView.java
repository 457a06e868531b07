/*
 * A view that is never visible and measures to zero size. It only carries ConstraintLayout
 * guideline parameters: each setter edits its ConstraintLayout.LayoutParams and sets them back so
 * the parent lays out again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GuidelineView extends View {
  public GuidelineView(Context context) {
    super(context);
    // GONE is set through the superclass because this class's own setVisibility ignores every
    // call.
    super.setVisibility(GONE);
  }

  @Override
  public void setVisibility(int visibility) {
  }

  @Override
  public void draw(Canvas canvas) {
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(0, 0);
  }

  /**
   * Requires that the view already holds ConstraintLayout.LayoutParams, that is, it has been added
   * to a ConstraintLayout. Otherwise the cast or the field write fails.
   */
  public void setGuidelineBegin(int margin) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
      layoutParams.guideBegin = margin;
      setLayoutParams(layoutParams);
  }

  public void setGuidelineEnd(int margin) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
      layoutParams.guideEnd = margin;
      setLayoutParams(layoutParams);
  }

  public void setGuidelinePercent(float percent) {
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
      layoutParams.guidePercent = percent;
      setLayoutParams(layoutParams);
  }
}
