/*
 * Answers measurement settings questions by combining three sources: defaults held by
 * MeasurementFlags, per-key overrides resolved through configSource, and boolean entries in the
 * app's manifest metadata bundle. The read helpers ask configSource for an override and fall back
 * to the flag's default when the key is null or the result is empty or unparsable. Public getters
 * layer clamping and feature checks on top of these helpers. Lite mode is read from metadata once
 * and cached, while other metadata reads query the package manager on every call.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

public final class MeasurementConfig extends RuntimeComponent {
    /**
     * Source of per-key overrides; the read helpers ask it for a string under the flag's name.
     */
    public StringResolver configSource = DefaultResolver.INSTANCE;
    /**
     * Null until isLiteMeasurement first runs; a missing metadata entry is cached as false.
     */
    public Boolean cachedLite;
    public Boolean cachedEnabled;

    public MeasurementConfig(MeasurementRuntime runtime) {
        super(runtime);
    }

    /**
     * Asks the flag with null, the same call the read helpers use as their fallback.
     */
    public static long getDefaultSessionTimeout() {
        return MeasurementFlags.sessionTimeout.get(null).longValue();
    }

    /**
     * Lite when the metadata says so or the runtime lacks full measurement; for example, no
     * metadata entry and fullMeasurement false gives true.
     */
    public final boolean isLiteMeasurement() {
        if (this.cachedLite == null) {
            this.cachedLite = readMetadataBoolean("app_measurement_lite");
            if (this.cachedLite == null) {
                this.cachedLite = false;
            }
        }
        if (this.cachedLite.booleanValue() || !runtime.fullMeasurement) {
            return true;
        }
        return false;
    }

    /**
     * True only if the entry exists and is true; a missing bundle or key counts as false.
     */
    public final boolean isCollectionDeactivated() {
        Boolean deactivated = readMetadataBoolean("firebase_analytics_collection_deactivated");
        if (deactivated == null || !deactivated.booleanValue()) {
            return false;
        }
        return true;
    }

    /**
     * Matches only the exact string "1"; null, "true" or "0" all give false.
     */
    public final boolean isEventSamplingEnabled(String key) {
        return "1".equals(configSource.resolveName(key, "measurement.event_sampling_enabled"));
    }

    /**
     * Returns TRUE in every case except when the state source is ready, the screen-reporting flag
     * is on and the metadata entry exists; only then does the metadata value decide.
     */
    public final Boolean isAutomaticScreenReporting() {
        if (((BooleanStateSource) StateSourceProvider.instance.get()).isReady()) {
            if (!readBooleanDefault(MeasurementFlags.screenReportingEnabled)) {
                return Boolean.TRUE;
            }
            Boolean readMetadataBoolean = readMetadataBoolean("google_analytics_automatic_screen_reporting_enabled");
            if (readMetadataBoolean == null) {
                return Boolean.TRUE;
            }
            return readMetadataBoolean;
        }
        return Boolean.TRUE;
    }

    public final Boolean isAdidCollectionEnabled() {
        Boolean readMetadataBoolean = readMetadataBoolean("google_analytics_adid_collection_enabled");
        if (readMetadataBoolean == null) {
            return Boolean.TRUE;
        }
        return readMetadataBoolean;
    }

    /**
     * Reads the default-limit flag, allowing a per-key override.
     */
    public final int getIntValue(String key) {
        return readIntValue(key, MeasurementFlags.defaultLimit);
    }

    /**
     * Example: feature checks on, higher-limit flag on and service version 201500 gives 100;
     * version 201400 gives 100 only when consentFlag is Boolean.FALSE, otherwise 25. Any failed
     * outer check falls through to 25.
     */
    public final int getEventLimit() {
        if (FeatureChecks.isEnabled()) {
            MeasurementConfig config = runtime.config;
            if (config.readStringBoolean(null, MeasurementFlags.higherEventLimitEnabled)) {
                boolean oldService = true;
                MeasurementUtils utils = getUtils();
                Boolean consentFlag = utils.runtime.getPrefs().consentFlag;
                if (utils.getServiceVersion() >= 201500) {
                    oldService = false;
                }
                // An older service keeps the low limit unless the flag is explicitly false.
                if (!oldService || (consentFlag != null && !consentFlag.booleanValue())) {
                    return 100;
                }
            }
        }
        return 25;
    }

    /**
     * Clamps into 25..100: an override of 10 gives 25, 500 gives 100 and 60 stays 60.
     */
    public final int getMaxUserProperties(String key) {
        return Math.max(Math.min(readIntValue(key, MeasurementFlags.maxUserProperties), 100), 25);
    }

    /**
     * Stays at 500 unless both the feature check and the bundle-size flag pass; then the override
     * is clamped into 500..2000, so 3000 becomes 2000 and 100 becomes 500.
     */
    public final int getMaxBundleSize(String key) {
        if (!FeatureChecks.isEnabled()) {
            return 500;
        }
        if (!readStringBoolean(null, MeasurementFlags.bundleSizeLimitEnabled)) {
            return 500;
        }
        return Math.max(Math.min(readIntValue(key, MeasurementFlags.maxBundleSize), 2000), 500);
    }

    /**
     * Calls SystemProperties.get through reflection; each reflection failure is logged and the
     * caller's default is returned instead.
     */
    public final String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (ClassNotFoundException e) {
            getLog().error.log("Could not find SystemProperties class", e);
        } catch (NoSuchMethodException e) {
            getLog().error.log("Could not find SystemProperties.get() method", e);
        } catch (IllegalAccessException e) {
            getLog().error.log("Could not access SystemProperties.get()", e);
        } catch (InvocationTargetException e) {
            getLog().error.log("SystemProperties.get() threw an exception", e);
        }
        return defaultValue;
    }

    /**
     * A null key skips the lookup and an empty resolved string uses the flag default; otherwise
     * any text other than "true", in any letter case, parses as false before it reaches the flag,
     * so "yes" gives false.
     */
    public final boolean readStringBoolean(String key, ConfigFlag<Boolean> flag) {
        String resolvedName;
        if (key == null || TextUtils.isEmpty(resolvedName = configSource.resolveName(key, flag.name))) {
            return flag.get(null).booleanValue();
        }
        return flag.get(Boolean.parseBoolean(resolvedName)).booleanValue();
    }

    /**
     * Same lookup order as readStringBoolean, but text that is not an integer, such as "12a",
     * falls back to the flag default instead of throwing.
     */
    public final int readIntValue(String key, ConfigFlag<Integer> flag) {
        if (key != null) {
            String resolvedName = configSource.resolveName(key, flag.name);
            if (!TextUtils.isEmpty(resolvedName)) {
                try {
                    return flag.get(Integer.parseInt(resolvedName)).intValue();
                } catch (NumberFormatException e) {
                    return flag.get(null).intValue();
                }
            }
        }
        return flag.get(null).intValue();
    }

    /**
     * Long counterpart of readIntValue, with the same fallbacks for a null key, empty text and
     * unparsable text.
     */
    public final long readLongValue(String key, ConfigFlag<Long> flag) {
        if (key != null) {
            String resolvedName = configSource.resolveName(key, flag.name);
            if (!TextUtils.isEmpty(resolvedName)) {
                try {
                    return flag.get(Long.parseLong(resolvedName)).longValue();
                } catch (NumberFormatException e) {
                    return flag.get(null).longValue();
                }
            }
        }
        return flag.get(null).longValue();
    }

    /**
     * Returns null after logging when the package manager or application info is missing or the
     * package name is not found; callers treat null as no metadata.
     */
    public final Bundle readMetadataBundle() {
        try {
            if (runtime.context.getPackageManager() == null) {
                getLog().error.log("Failed to load metadata: PackageManager is null");
                return null;
            }
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo applicationInfo = PackageHelper.of(runtime.context).getApplicationInfo(runtime.context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return applicationInfo.metaData;
            }
            getLog().error.log("Failed to load metadata: ApplicationInfo is null");
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            getLog().error.log("Failed to load metadata: Package name not found", e);
            return null;
        }
    }

    /**
     * Three outcomes: null when there is no bundle or no such key, otherwise the stored boolean;
     * callers map null to their own default.
     */
    public final Boolean readMetadataBoolean(String key) {
        Checks.checkNotEmpty(key);
        Bundle readMetadataBundle = readMetadataBundle();
        if (readMetadataBundle == null) {
            getLog().error.log("Failed to load metadata: Metadata bundle is null");
            return null;
        } else if (!readMetadataBundle.containsKey(key)) {
            return null;
        } else {
            return Boolean.valueOf(readMetadataBundle.getBoolean(key));
        }
    }

    /**
     * Applies the per-key override for this key before the flag default.
     */
    public final boolean readBooleanForKey(String key, ConfigFlag<Boolean> flag) {
        return readStringBoolean(key, flag);
    }

    /**
     * Passing a null key always skips the override lookup, so only the flag default is used.
     */
    public final boolean readBooleanDefault(ConfigFlag<Boolean> flag) {
        return readStringBoolean(null, flag);
    }
}
