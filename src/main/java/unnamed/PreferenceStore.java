/*
 * Implemented by any type that can hand out a SharedPreferences instance.
 */
package unnamed;

import android.content.SharedPreferences;

public interface PreferenceStore {
    SharedPreferences getPreferences();
}
