package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderFactory<T> {
    RecyclerView.ViewHolder bindViewHolder(ItemAdapter<T> adapter, RecyclerView.ViewHolder holder, T typeInstance);

    RecyclerView.ViewHolder createViewHolder(ItemAdapter<T> adapter, ViewGroup parent, int viewType, T typeInstance);
}
