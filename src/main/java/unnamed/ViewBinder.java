package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Picks the views of a view holder that it binds.
 */
public interface ViewBinder<T> {
    View getPrimaryView(RecyclerView.ViewHolder holder);

    List<View> getAdditionalViews(RecyclerView.ViewHolder holder);
}
