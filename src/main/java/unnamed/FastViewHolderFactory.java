/*
 * Creates and binds RecyclerView view holders for adapter items. Creation is left to the item
 * itself. Binding first applies the adapter's shared binder list, creating an empty one on first
 * use. It then applies any binders the item supplies, when the item implements BinderProvider.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public final class FastViewHolderFactory<T extends Item<? extends RecyclerView.ViewHolder>> implements ViewHolderFactory<T> {
    @Override
    public RecyclerView.ViewHolder bindViewHolder(ItemAdapter<T> itemAdapter, RecyclerView.ViewHolder holder, T typeInstance)
    {
        if (typeInstance == null) NullChecks.throwParameterIsNull("typeInstance");

        List binders = itemAdapter.binders;

        if (binders == null) {

            // Storing the new list back on the adapter means later bindings reuse the same list
            // rather than making a new one each time.
            binders = new LinkedList<>();
            itemAdapter.binders = binders;
        }

        ViewHolderBinder.bindAll(binders, holder);
        BinderProvider provider = typeInstance instanceof BinderProvider ? (BinderProvider) typeInstance : null;

        if (provider != null) {
            List itemBinders = provider.getBinders();

            if (itemBinders != null) ViewHolderBinder.bindAll(itemBinders, holder);
        }

        return holder;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter<T> itemAdapter, ViewGroup parent, int ignoredViewType, T typeInstance)
    {
        if (typeInstance == null) NullChecks.throwParameterIsNull("typeInstance");
        return typeInstance.createViewHolder(parent);
    }
}
