/*
 * Declares the callbacks an item adapter drives: click, long-click and touch events carrying the
 * view, position, adapter and item; range change, insert and remove notifications; and filtering,
 * clearing and replacing the item list.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface ItemEventCallbacks<T extends Item<? extends RecyclerView.ViewHolder>> {
   boolean onClick(View view, int position, ItemAdapter<T> adapter, T item);

   boolean onLongClick(View view, int position, ItemAdapter<T> adapter, T item);

   boolean onTouch(View view, MotionEvent motionEvent, int position, ItemAdapter<T> adapter, T item);

   void onRangeChanged(int positionStart, int itemCount, Object payload);

   void onRangeInserted(int positionStart, int itemCount);

   void onRangeRemoved(int positionStart, int itemCount);

   void filter(CharSequence constraint);

   void clear();

   void set(List<? extends T> items, boolean dispatchUpdates);
}
