package unnamed;

import androidx.preference.PreferenceFragmentCompat;

/**
 * The code's name for androidx PreferenceFragmentCompat.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
