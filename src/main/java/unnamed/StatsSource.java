package unnamed;

/**
 * A read-only set of numbered long statistics and three string labels. They are listed out of
 * numeric order, so look them up by name.
 */
public interface StatsSource extends ConfigValues {
    long getStat25();
    long getStat29();
    long getStat01();
    long getStat02();
    long getStat03();
    long getStat30();
    long getStat04();
    long getStat05();
    long getStat07();
    long getStat09();
    long getStat12();
    long getStat18();
    long getStat26();
    long getStat10();
    long getStat14();
    long getStat16();
    String getStatLabel02();
    long getStat19();
    long getStat24();
    long getStat27();
    long getStat06();
    String getStatLabel03();
    long getStat28();
    long getStat11();
    long getStat23();
    long getStat20();
    String getStatLabel01();
    long getStat08();
    long getStat17();
    long getStat21();
    long getStat13();
    long getStat22();
    long getStat15();

    // The same values under their names; the numbered getters above return them in name order.
    long getAdIdCacheTime();
    long getAlarmMinimumInterval();
    long getBackoffPeriod();
    long getConfigCacheTime();
    long getDebugUploadInterval();
    long getFilterResultMaxCount();
    long getInitialUploadDelayTime();
    long getMaxBatchSize();
    long getMaxBundleSize();
    long getMaxBundles();
    long getMaxConversionsPerDay();
    long getMaxCurrencyTracked();
    long getMaxErrorEventsPerDay();
    long getMaxEventsPerBundle();
    long getMaxEventsPerDay();
    long getMaxExperimentIds();
    long getMaxPublicEventsPerDay();
    long getMaxQueueTime();
    long getMaxRealtimeEventsPerDay();
    long getMaxStoredEventsPerApp();
    long getMinimumUploadDelay();
    long getRealtimeUploadInterval();
    long getRefreshBlacklistedConfigInterval();
    long getRetryCount();
    long getRetryTime();
    long getSamplePeriodMillis();
    long getServiceIdleDisconnectMillis();
    long getStaleDataDeletionInterval();
    long getUploadInterval();
    long getWindowInterval();
    String getUploadUrl();
    String getUrlAuthority();
    String getUrlScheme();
}
