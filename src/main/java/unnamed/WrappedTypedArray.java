package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * A TypedArray held for compat lookups.
 */
public class WrappedTypedArray {
    public final TypedArray typedArray;

    public WrappedTypedArray(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }
}
