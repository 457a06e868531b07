/*
 * Gives one interface for reading measurement limits and intervals as longs, plus a few strings;
 * SamplePeriodSupplier, for one, fetches an implementation from StatsSourceProvider and returns
 * its sample period.
 */
package unnamed;

/**
 * A read-only set of measurement settings: long limits and intervals, and three upload URL
 * strings.
 */
public interface StatsSource extends ConfigValues {
    long getRetryTime();
    long getUploadInterval();
    long getAdIdCacheTime();
    long getAlarmMinimumInterval();
    long getBackoffPeriod();
    long getWindowInterval();
    long getConfigCacheTime();
    long getDebugUploadInterval();
    long getInitialUploadDelayTime();
    long getMaxBundleSize();
    long getMaxCurrencyTracked();
    long getMaxQueueTime();
    /**
     * Read by SamplePeriodSupplier, which returns the value boxed as its supplied Object.
     */
    long getSamplePeriodMillis();
    long getMaxBundles();
    long getMaxEventsPerBundle();
    long getMaxExperimentIds();
    String getUrlAuthority();
    long getMaxRealtimeEventsPerDay();
    long getRetryCount();
    long getServiceIdleDisconnectMillis();
    long getFilterResultMaxCount();
    String getUrlScheme();
    long getStaleDataDeletionInterval();
    long getMaxConversionsPerDay();
    long getRefreshBlacklistedConfigInterval();
    long getMaxStoredEventsPerApp();
    String getUploadUrl();
    long getMaxBatchSize();
    long getMaxPublicEventsPerDay();
    long getMinimumUploadDelay();
    long getMaxErrorEventsPerDay();
    long getRealtimeUploadInterval();
    long getMaxEventsPerDay();
}
