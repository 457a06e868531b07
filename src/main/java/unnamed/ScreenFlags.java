/*
 * Backs BooleanStateSource with two boolean flags from the measurement namespace: isEnabled
 * returns the manual screen view logging flag, isActive the flag for disabling automatic
 * reporting, and isReady always returns true.
 */
package unnamed;

/**
 * Flags that control screen measurement.
 */
public final class ScreenFlags implements BooleanStateSource {

	public static final Flag<Boolean> manualScreenViewLogging;
	public static final Flag<Boolean> disablingAutomaticReporting;

	static {
		// Both flags default to true and are created once, when the class loads.
		final FlagFactory flagFactory = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"));
		manualScreenViewLogging = flagFactory.createBooleanFlag("measurement.sdk.screen.manual_screen_view_logging", true);
		disablingAutomaticReporting = flagFactory.createBooleanFlag("measurement.sdk.screen.disabling_automatic_reporting", true);
	}

 @Override
 public final boolean isEnabled() {
  return ScreenFlags.manualScreenViewLogging.get().booleanValue();
 }

 @Override
 public final boolean isActive() {
  return ScreenFlags.disablingAutomaticReporting.get().booleanValue();
 }

 @Override
 public final boolean isReady() {
  return true;
 }
}
