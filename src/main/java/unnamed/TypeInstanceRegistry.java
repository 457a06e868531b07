/*
 * Keeps one item per view type: register stores an item only when its type is new, otherwise
 * returning false and keeping the first one, and get fails a null check for an unregistered type.
 */
package unnamed;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

public final class TypeInstanceRegistry<T extends Item<? extends RecyclerView.ViewHolder>> implements TypeInstanceStore<T> {
   public final SparseArray<T> typeInstances = new SparseArray<>();

   @Override
   public boolean register(T item) {
      if (this.typeInstances.indexOfKey(item.getType()) < 0) {
         this.typeInstances.put(item.getType(), item);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public T get(int type) {
      Object value = this.typeInstances.get(type);
      NullChecks.checkNotNullValue(value, "mTypeInstances.get(type)");
      return (T) value;
   }
}
