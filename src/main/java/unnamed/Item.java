package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An item of a list: it makes and binds its own view holder. The adapter side calls it with plain
 * view holders (bindView and the others below), which go to the item's own typed callbacks.
 */
public interface Item<VH extends RecyclerView.ViewHolder> {
    void setItemId(long id);

    long getItemId();

    boolean isEnabled();

    /** The view type of the item. */
    int getType();

    /** The layout the item's view is inflated from. */
    int getLayoutRes();

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, List<Object> payloads);

    void onViewRecycled(VH holder);

    void onViewDetachedFromWindow(VH holder);

    void onViewAttachedToWindow(VH holder);

    boolean onFailedToRecycleView(VH holder);

    default VH createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    default void bindView(RecyclerView.ViewHolder holder, List<Object> payloads) {
        onBindViewHolder((VH) holder, payloads);
    }

    @SuppressWarnings("unchecked")
    default void unbindView(RecyclerView.ViewHolder holder) {
        onViewRecycled((VH) holder);
    }

    @SuppressWarnings("unchecked")
    default void attachToWindow(RecyclerView.ViewHolder holder) {
        onViewAttachedToWindow((VH) holder);
    }

    @SuppressWarnings("unchecked")
    default void detachFromWindow(RecyclerView.ViewHolder holder) {
        onViewDetachedFromWindow((VH) holder);
    }

    @SuppressWarnings("unchecked")
    default boolean failedToRecycle(RecyclerView.ViewHolder holder) {
        return onFailedToRecycleView((VH) holder);
    }
}
