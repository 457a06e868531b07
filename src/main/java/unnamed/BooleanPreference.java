package unnamed;

import android.content.SharedPreferences;

/** Utility class for saving booleans in {@link SharedPreferences} depending on a key. */
public final class BooleanPreference {

  public final PreferenceStore preferences;
  public final String key;
  public final boolean defaultValue;
  /**
   * The value is read from the store once, then served from this cache; later outside writes are
   * not seen.
   */
  public boolean loaded;
  public boolean value;

  public BooleanPreference(
          PreferenceStore preferences, String key, boolean defaultValue) {
    this.preferences = preferences;
    Preconditions.checkNotNull(key);
    this.key = key;
    this.defaultValue = defaultValue;
  }

  /** Returns the boolean value of the preference. */
  public final boolean getValue() {
    if (!loaded) {
      loaded = true;
      value = this.preferences.getPreferences().getBoolean(key, defaultValue);
    }

    return value;
  }

  /** Sets the value of this preference to {@code value}. */
  public final void setValue(boolean value) {
    // apply writes in the background. loaded is not set here, so a first getValue still reads the
    // store.
    SharedPreferences.Editor edit = this.preferences.getPreferences().edit();
    edit.putBoolean(key, value);
    edit.apply();
    this.value = value;
  }
}
