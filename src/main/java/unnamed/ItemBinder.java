/*
 * RecyclerView callbacks that find items through tags on each holder's itemView. Binding reads the
 * adapter tag, fetches the item at the position, binds it and stores it under the item tag.
 * Recycling, detaching and failed recycling work from that item tag, and recycling clears both
 * tags. Holders that are ItemAdapter.Binding also get onBind and onUnbind. Without an adapter tag
 * on the itemView, binding and attaching are skipped.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;

import java.util.List;

public final class ItemBinder<T extends Item<? extends RecyclerView.ViewHolder>> implements ViewHolderCallbacks {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos, @NonNull List<Object> payloads) {
        ItemAdapter<T> adapter;
        Object o;
        // A missing view or a tag of another type both give a null adapter, and binding stops
        // without error.
        if (viewHolder.itemView == null) {
            o = null;
        } else {
            o = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter);
        }

        if (!(o instanceof ItemAdapter<?>)) {
            adapter = null;
        } else {
            adapter = (ItemAdapter<T>) o;
        }

        if (adapter == null) {
            return;
        }

        T item = adapter.getItem(pos);
        // A null item skips binding, so no item tag is stored and the later callbacks find
        // nothing.
        if (item == null) {
            return;
        }

        // The item binds first, then the holder's own Binding hook gets the same payloads.
        item.bindView(viewHolder, payloads);
        if (viewHolder instanceof ItemAdapter.Binding) {
            ((ItemAdapter.Binding) viewHolder).onBind(item, payloads);
        }

        //set the item as tag to the viewHolder to find the item easier
        viewHolder.itemView.setTag(R.id.fastadapter_item, item);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // Without a tagged item this returns false; otherwise the item decides.
        T item = getTaggedItem(viewHolder);
        if (item == null) {
            return false;
        }
        return item.failedToRecycle(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder, int pos) {
        T item = getTaggedItem(viewHolder);
        if (item != null) {
            item.detachFromWindow(viewHolder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder, int pos) {
        T item = getTaggedItem(viewHolder);
        if (item != null) {
            // Unbinding runs before the tags are cleared, so the item still sees the holder as
            // bound.
            item.unbindView(viewHolder);
            if (viewHolder instanceof ItemAdapter.Binding) {
                ((ItemAdapter.Binding) viewHolder).onUnbind(item);
            }
            //the view is recycled, remove the item and adapter tags
            viewHolder.itemView.setTag(R.id.fastadapter_item, null);
            viewHolder.itemView.setTag(R.id.fastadapter_item_adapter, null);
        } else {
            // No item tag here means binding never stored one; only an error is logged.
            Log.e("FastAdapter", "The bindView method of this item should set the `Tag` on its itemView (https://github.com/mikepenz/FastAdapter/blob/develop/library-core/src/main/java/com/mikepenz/fastadapter/items/AbstractItem.java#L189)");
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder, int pos) {
        ItemAdapter<T> adapter;
        Object o;
        if (viewHolder.itemView == null) {
            o = null;
        } else {
            o = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter);
        }

        if (!(o instanceof ItemAdapter<?>)) {
            adapter = null;
        } else {
            adapter = (ItemAdapter<T>) o;
        }

        // Uses adapter and position, not the item tag, so attaching does not depend on a prior
        // bind.
        T item = adapter != null ? adapter.getItem(pos) : null;
        if (item != null) {
            try {
                item.attachToWindow(viewHolder);
            } catch (AbstractMethodError e) {
                Log.e("FastAdapter", e.toString());
            }
        }
    }

    @Nullable
    private T getTaggedItem(@NonNull RecyclerView.ViewHolder viewHolder) {
        Object o;
        if (viewHolder.itemView == null) {
            o = null;
        } else {
            o = viewHolder.itemView.getTag(R.id.fastadapter_item);
        }

        // Any non-Item tag gives null; the cast to T is unchecked.
        if (!(o instanceof Item<?>)) {
            return null;
        }

        return (T) o;
    }
}
