package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface ViewHolderCallbacks {
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    boolean onFailedToRecycleView(RecyclerView.ViewHolder holder, int position);

    void onViewDetachedFromWindow(RecyclerView.ViewHolder holder, int position);

    void onViewRecycled(RecyclerView.ViewHolder holder, int position);

    void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int position);
}
