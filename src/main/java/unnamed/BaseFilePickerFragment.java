package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.R;

import java.util.HashSet;

/**
 * A fragment listing items to pick: the checked items, the checkable rows on screen, and the
 * view holders of its rows.
 */
public abstract class BaseFilePickerFragment<T> extends Fragment implements FilePickerHandler<T> {
    public final HashSet<T> checkedItems = new HashSet<>();
    public final HashSet<CheckableViewHolder> checkedVisibleViewHolders = new HashSet<>();

    /** Whether the item gets a checkbox. */
    public abstract boolean isCheckable(T item);

    /**
     * The ".." row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public HeaderViewHolder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }

    /**
     * A row of one item, with an icon shown for directories.
     */
    public class DirViewHolder extends RecyclerView.ViewHolder {
        public T file;
        public final View icon;
        public final TextView text;

        public DirViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            text = view.findViewById(android.R.id.text1);
        }
    }

    /**
     * A row of one item with a checkbox.
     */
    public class CheckableViewHolder extends DirViewHolder {
        public final CheckBox checkbox;

        public CheckableViewHolder(View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
}
