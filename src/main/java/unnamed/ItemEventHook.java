package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Picks the views of a view holder that an event listener is attached to.
 */
public interface ItemEventHook<I> {
    View getItemView(RecyclerView.ViewHolder holder);

    List<View> getItemViews(RecyclerView.ViewHolder holder);

    View getSecondaryView(RecyclerView.ViewHolder holder);

    List<View> getSecondaryViews(RecyclerView.ViewHolder holder);
}
