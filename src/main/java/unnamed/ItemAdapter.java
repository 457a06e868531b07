/*
 * Shows Item objects in a RecyclerView. The item at each position gives its view type, and the
 * first item of that type creates the holder. Binding and lifecycle calls go to the ItemBinder
 * along with the holder's adapter position. Each holder's view is tagged with this adapter so that
 * ItemBinder can get from the view back to the adapter. Changes to items must be reported through
 * the notify helpers, which pass the ranges straight to RecyclerView.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over items that create and bind their own view holders. The adapter is
 * kept in each item view's tag, for ItemBinder.
 */
public class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List items = new ArrayList();
    public List binders;
    public final ItemBinder callbacks = new ItemBinder();

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        // Out-of-range positions, such as -1 for a holder that is no longer in the list, return
        // null instead of throwing.
        return position < 0 || position >= items.size() ? null : (T) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((Item<?>) items.get(position)).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any item of the type can create the holder, since holders are shared by type; if items
        // changed without a notify and no item has that type, creation fails.
        for (Object item : items) {
            if (((Item<?>) item).getType() == viewType) {
                RecyclerView.ViewHolder holder = ((Item<?>) item).createViewHolder(parent);
                holder.itemView.setTag(R.id.fastadapter_item_adapter, this);
                return holder;
            }
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(R.id.fastadapter_item_adapter, this);
        callbacks.onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder already removed;
        // the binder receives that value unchanged.
        callbacks.onViewRecycled(holder, holder.getAdapterPosition());
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return callbacks.onFailedToRecycleView(holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        callbacks.onViewAttachedToWindow(holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        callbacks.onViewDetachedFromWindow(holder, holder.getAdapterPosition());
    }

    public void notifyAdapterItemRangeInserted(int position, int count) {
        notifyItemRangeInserted(position, count);
    }

    public void notifyAdapterItemRangeRemoved(int position, int count) {
        notifyItemRangeRemoved(position, count);
    }

    /**
     * A view holder told when an item is bound to it and unbound from it.
     */
    public interface Binding {
        void onBind(Object item, List<Object> payloads);

        void onUnbind(Object item);
    }
}
