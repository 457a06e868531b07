package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    /**
     * Reads a flag int and, when it is not 0, the object itself.
     */
    public static <T extends Parcelable> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }
}
