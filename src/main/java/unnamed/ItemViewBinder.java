package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Abstract {@link ViewBinder} whose primary and additional views default to none.
 *
 * @param <T> the specific {@link Item} this binder can be used for.
 */
public abstract class ItemViewBinder<T extends Item<? extends RecyclerView.ViewHolder>>
    implements ViewBinder<T> {

  @Override
  public View getPrimaryView(RecyclerView.ViewHolder holder) {
    return null;
  }

  /**
   * This returns null rather than an empty list, so callers must null-check before iterating.
   * Subclasses override it to supply views.
   */
  @Override
  public List<View> getAdditionalViews(RecyclerView.ViewHolder holder) {
    return null;
  }

  public abstract void bindView(View primaryView, RecyclerView.ViewHolder holder);

}
