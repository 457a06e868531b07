package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class ViewHolderBinder {
    /**
     * Lets each ItemViewBinder of the list bind its views of the holder.
     */
    public static void bindAll(List binders, RecyclerView.ViewHolder holder) {
        for (Object binder : binders) {
            if (!(binder instanceof ItemViewBinder)) {
                continue;
            }
            ItemViewBinder viewBinder = (ItemViewBinder) binder;
            View primary = viewBinder.getPrimaryView(holder);
            if (primary != null) {
                viewBinder.bindView(primary, holder);
            }
            List<View> others = viewBinder.getAdditionalViews(holder);
            if (others != null) {
                for (View view : others) {
                    viewBinder.bindView(view, holder);
                }
            }
        }
    }
}
