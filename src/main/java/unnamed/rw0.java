package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface rw0<VH extends RecyclerView.ViewHolder> extends Item<VH> {
}
