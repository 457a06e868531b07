/*
 * Mutable holder for one setting: a fixed label plus a title, an enabled flag, and min, max and
 * default integers. The constructor puts enabled and title between minValue and maxValue and
 * checks no range.
 */
package unnamed;

public final class SettingItem {
  public final String label;
  public boolean enabled;
  public int minValue;
  public String title;
  public int maxValue;
  public int defaultValue;

  public SettingItem(String label, int minValue, boolean enabled, String title, int maxValue, int defaultValue) {
    this.label = label;
    this.minValue = minValue;
    this.enabled = enabled;
    this.title = title;
    this.maxValue = maxValue;
    this.defaultValue = defaultValue;
  }
}
