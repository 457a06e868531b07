/*
 * Base for RecyclerView list items. onCreateViewHolder inflates the layout from getLayoutRes using
 * the parent's context and hands the view to the subclass's createViewHolder; onBindViewHolder
 * then resets selection before subclasses bind data. Identity rests on itemId alone, so equals and
 * hashCode agree. The lifecycle callbacks do nothing here and are meant to be overridden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A base implementation for a [Item]
 *
 * @param VH represents the ViewHolder we create
 */
public abstract class AbstractViewItem<VH extends RecyclerView.ViewHolder> implements Item<VH> {

    /**
     * Stays -1 until setItemId is called, so two unassigned items of the same class compare equal.
     * Changing it while the item sits in a hash set changes its hash.
     */
    public long itemId = -1;

    @Override
    public void setItemId(long id) {
        this.itemId = id;
    }

    @Override
    public long getItemId() {
        return this.itemId;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a parent-class
        // instance even when the ids match.
        if (other == null || !NullChecks.areEqual(getClass(), other.getClass())) {
            return false;
        }

        AbstractViewItem otherItem = other instanceof AbstractViewItem ? (AbstractViewItem) other : null;
        return otherItem != null && this.itemId == otherItem.itemId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(itemId).hashCode();
    }

    @Override
    public void onViewRecycled(VH viewHolder) {
        // no-op
    }

    @Override
    public void onViewDetachedFromWindow(VH viewHolder) {
        // no-op
    }

    @Override
    public boolean onFailedToRecycleView(VH viewHolder) {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(VH viewHolder) {
        // no-op
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        NullChecks.checkExpressionValue(context, "parent.context");
        View view = LayoutInflater.from(context).inflate(this.getLayoutRes(), parent, false);
        NullChecks.checkExpressionValue(view, "LayoutInflater.from(ctx)\u2026layoutRes, parent, false)");
        return this.createViewHolder(view);
    }

    public abstract VH createViewHolder(View view);

    @Override
    public void onBindViewHolder(VH holder, List<Object> payloads) {
        View view = holder.itemView;

        NullChecks.checkExpressionValue(view, "holder.itemView");
        // Clears any selected state a recycled view may still carry from an earlier bind.
        view.setSelected(false);
    }
}
