/*
 * Exposes one boolean setting: isActive reads a flag that is created once in the static
 * initializer, and isAllowed is fixed at true.
 */
package unnamed;

public final class AppInfoFlag implements BooleanSettings {
  public static final Flag<Boolean> APP_INFO_MODIFIED_FLAG;

  static {
    // Flag measurement.service.use_appinfo_modified, désactivé par défaut
    APP_INFO_MODIFIED_FLAG = new FlagFactory(PhenotypeUris
            .getUri("com.google.android.gms.measurement"))
            .createFlag("measurement.service.use_appinfo_modified", false);
  }

  @Override
  public final boolean isActive() {
    // Queries the flag on every call instead of caching it, so a changed value shows up on the
    // next call.
    return APP_INFO_MODIFIED_FLAG.get().booleanValue();
  }

  @Override
  public final boolean isAllowed() {
    return true;
  }
}
