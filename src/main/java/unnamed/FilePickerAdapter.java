/*
 * Feeds a file picker's RecyclerView from a sorted item list, with a ".." header row ahead of the
 * items. View types are 0 for the header, 2 for items the picker fragment reports as checkable,
 * and 1 for the rest. onCreateViewHolder inflates the matching layout and inner holder class of
 * the fragment. Binding shows a folder icon only for directories and sets the name. For checkable
 * items it sets the checkbox and keeps the fragment's set of checked visible holders in step. The
 * picker is cast to BaseFilePickerFragment and FilePickerFragment, so it must be both.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;

public class FilePickerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final FilePickerHandler<T> picker;
    /**
     * Stays null until a list is assigned. While it is null the adapter reports zero rows, not
     * even the header.
     */
    public SortedItemList<T> items = null;

    public FilePickerAdapter(FilePickerHandler<T> picker) {
        this.picker = picker;
    }

    // Position 0 is the ".." header row; the other rows show items shifted by one.
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            BaseFilePickerFragment.HeaderViewHolder header = (BaseFilePickerFragment.HeaderViewHolder) holder;
            header.text.setText("..");
        } else {
            BaseFilePickerFragment.DirViewHolder viewHolder = (BaseFilePickerFragment.DirViewHolder) holder;
            T item = items.get(position - 1);
            BaseFilePickerFragment fragment = (BaseFilePickerFragment) picker;
            viewHolder.file = item;
            FilePickerFragment filePicker = (FilePickerFragment) fragment;
            viewHolder.icon.setVisibility(filePicker.isDir(item) ? View.VISIBLE : View.GONE);
            viewHolder.text.setText(filePicker.getName(item));
            if (fragment.isCheckable(item)) {
                if (fragment.checkedItems.contains(item)) {
                    BaseFilePickerFragment.CheckableViewHolder checkable =
                            (BaseFilePickerFragment.CheckableViewHolder) viewHolder;
                    // Adding the holder here and removing it in the else branch keeps the set
                    // matching the checked rows on screen, since a recycled holder can be rebound
                    // to a different item.
                    fragment.checkedVisibleViewHolders.add(checkable);
                    checkable.checkbox.setChecked(true);
                } else {
                    fragment.checkedVisibleViewHolders.remove(viewHolder);
                    ((BaseFilePickerFragment.CheckableViewHolder) viewHolder).checkbox.setChecked(false);
                }
            }
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseFilePickerFragment<T> fragment = (BaseFilePickerFragment<T>) picker;
        RecyclerView.ViewHolder holder;
        if (viewType != 0) {
            if (viewType != 2) {
                View view = LayoutInflater.from(fragment.getContext())
                        .inflate(R.layout.nnf_filepicker_listitem_dir, parent, false);
                holder = fragment.new DirViewHolder(view);
            } else {
                View view = LayoutInflater.from(fragment.getContext())
                        .inflate(R.layout.nnf_filepicker_listitem_checkable, parent, false);
                holder = fragment.new CheckableViewHolder(view);
            }
        } else {
            View view = LayoutInflater.from(fragment.getContext())
                    .inflate(R.layout.nnf_filepicker_listitem_dir, parent, false);
            holder = fragment.new HeaderViewHolder(view);
        }
        return holder;
    }

    @Override public int getItemViewType(int position) {
        if (position == 0)
            return 0;

        T item = items.get(position - 1);
        return ((BaseFilePickerFragment) picker).isCheckable(item) ? 2 : 1;
    }

    @Override public int getItemCount() {
        // For a list of 3 items this gives 4 rows: the header plus each item.
        return (items == null ? 0 : 1 + items.size);
    }
}
