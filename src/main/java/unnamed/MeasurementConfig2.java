/*
 * Exposes measurement tuning values as typed flags. A static initializer builds one FlagFactory
 * bound to the URI returned for a single package name, registers each key with a literal, and
 * stores the resulting flags in static fields that every instance shares. Each StatsSource getter
 * reads its flag through get() on every call instead of keeping a copy, and the Long getters unbox
 * with longValue(). Instances hold no state of their own, so any instance returns the same values.
 */
package unnamed;

public final class MeasurementConfig2 implements StatsSource {
    /**
     * These static finals are each assigned exactly once in the static block below; Java rejects
     * the class if any one is left unassigned there.
     */
    public static final Flag<Long> adIdCacheTime;
    public static final Flag<Long> alarmMinimumInterval;
    public static final Flag<Long> backoffPeriod;
    public static final Flag<Long> configCacheTime;
    public static final Flag<Long> debugUploadInterval;
    public static final Flag<Long> filterResultMaxCount;
    public static final Flag<Long> initialUploadDelayTime;
    public static final Flag<Long> maxBatchSize;
    public static final Flag<Long> maxBundleSize;
    public static final Flag<Long> maxBundles;
    public static final Flag<Long> maxConversionsPerDay;
    public static final Flag<Long> maxCurrencyTracked;
    public static final Flag<Long> maxErrorEventsPerDay;
    public static final Flag<Long> maxEventsPerBundle;
    public static final Flag<Long> maxEventsPerDay;
    public static final Flag<Long> maxExperimentIds;
    public static final Flag<Long> maxPublicEventsPerDay;
    public static final Flag<Long> maxQueueTime;
    public static final Flag<Long> maxRealtimeEventsPerDay;
    public static final Flag<Long> maxStoredEventsPerApp;
    public static final Flag<Long> minimumUploadDelay;
    public static final Flag<Long> realtimeUploadInterval;
    public static final Flag<Long> refreshBlacklistedConfigInterval;
    public static final Flag<Long> retryCount;
    public static final Flag<Long> retryTime;
    public static final Flag<Long> samplePeriodMillis;
    public static final Flag<Long> serviceIdleDisconnectMillis;
    public static final Flag<Long> staleDataDeletionInterval;
    public static final Flag<Long> uploadInterval;
    public static final Flag<String> uploadUrl;
    public static final Flag<String> urlAuthority;
    public static final Flag<String> urlScheme;
    public static final Flag<Long> windowInterval;

    static {
        // A single factory, so every flag created below resolves against the same URI.
        FlagFactory flagFactory = new FlagFactory(PhenotypeUris.getUri("com.google.android.gms.measurement"));
        // Every key begins with "measurement."; the second argument is the literal paired with
        // that key, and the returned Flag has the Long or String type the getters read.
        adIdCacheTime = flagFactory.createLong("measurement.ad_id_cache_time", 10000L);
        configCacheTime = flagFactory.createLong("measurement.config.cache_time", 86400000L);
        flagFactory.createString("measurement.log_tag", "FA");
        urlAuthority = flagFactory.createString("measurement.config.url_authority", "app-measurement.com");
        urlScheme = flagFactory.createString("measurement.config.url_scheme", "https");
        debugUploadInterval = flagFactory.createLong("measurement.upload.debug_upload_interval", 1000L);
        maxCurrencyTracked = flagFactory.createLong("measurement.lifetimevalue.max_currency_tracked", 4L);
        maxStoredEventsPerApp = flagFactory.createLong("measurement.store.max_stored_events_per_app", 100000L);
        maxExperimentIds = flagFactory.createLong("measurement.experiment.max_ids", 50L);
        filterResultMaxCount = flagFactory.createLong("measurement.audience.filter_result_max_count", 200L);
        alarmMinimumInterval = flagFactory.createLong("measurement.alarm_manager.minimum_interval", 60000L);
        minimumUploadDelay = flagFactory.createLong("measurement.upload.minimum_delay", 500L);
        samplePeriodMillis = flagFactory.createLong("measurement.monitoring.sample_period_millis", 86400000L);
        realtimeUploadInterval = flagFactory.createLong("measurement.upload.realtime_upload_interval", 10000L);
        refreshBlacklistedConfigInterval = flagFactory.createLong("measurement.upload.refresh_blacklisted_config_interval", 604800000L);
        flagFactory.createLong("measurement.config.cache_time.service", 3600000L);
        serviceIdleDisconnectMillis = flagFactory.createLong("measurement.service_client.idle_disconnect_millis", 5000L);
        flagFactory.createString("measurement.log_tag.service", "FA-SVC");
        // configCacheTime, samplePeriodMillis and staleDataDeletionInterval all start from the
        // literal 86400000, yet each has its own key and Flag object.
        staleDataDeletionInterval = flagFactory.createLong("measurement.upload.stale_data_deletion_interval", 86400000L);
        backoffPeriod = flagFactory.createLong("measurement.upload.backoff_period", 43200000L);
        initialUploadDelayTime = flagFactory.createLong("measurement.upload.initial_upload_delay_time", 15000L);
        // uploadInterval and windowInterval share the literal 3600000 but are separate keys, so
        // changing one does not move the other.
        uploadInterval = flagFactory.createLong("measurement.upload.interval", 3600000L);
        // maxBundleSize and maxBatchSize share the literal 65536 under separate keys and separate
        // Flag objects.
        maxBundleSize = flagFactory.createLong("measurement.upload.max_bundle_size", 65536L);
        maxBundles = flagFactory.createLong("measurement.upload.max_bundles", 100L);
        maxConversionsPerDay = flagFactory.createLong("measurement.upload.max_conversions_per_day", 500L);
        maxErrorEventsPerDay = flagFactory.createLong("measurement.upload.max_error_events_per_day", 1000L);
        maxEventsPerBundle = flagFactory.createLong("measurement.upload.max_events_per_bundle", 1000L);
        maxEventsPerDay = flagFactory.createLong("measurement.upload.max_events_per_day", 100000L);
        maxPublicEventsPerDay = flagFactory.createLong("measurement.upload.max_public_events_per_day", 50000L);
        // 2419200000 exceeds Integer.MAX_VALUE (2147483647), so this literal compiles only with
        // the L suffix, and the long return type of getMaxQueueTime keeps it intact.
        maxQueueTime = flagFactory.createLong("measurement.upload.max_queue_time", 2419200000L);
        // maxRealtimeEventsPerDay starts at 10 and maxEventsPerDay at 100000; they are independent
        // keys, and nothing here enforces any relation between them.
        maxRealtimeEventsPerDay = flagFactory.createLong("measurement.upload.max_realtime_events_per_day", 10L);
        maxBatchSize = flagFactory.createLong("measurement.upload.max_batch_size", 65536L);
        retryCount = flagFactory.createLong("measurement.upload.retry_count", 6L);
        retryTime = flagFactory.createLong("measurement.upload.retry_time", 1800000L);
        // A String flag, so getUploadUrl returns it without any unboxing.
        uploadUrl = flagFactory.createString("measurement.upload.url", "https://app-measurement.com/a");
        windowInterval = flagFactory.createLong("measurement.upload.window_interval", 3600000L);
    }

    /**
     * Like every Long getter here, this unboxes with longValue(), so a null from get() would raise
     * a NullPointerException in the getter itself.
     */
    @Override // unnamed.StatsSource
    public final long getMaxBundles() {
        return maxBundles.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getUploadInterval() {
        return uploadInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getWindowInterval() {
        return windowInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxExperimentIds() {
        return maxExperimentIds.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxErrorEventsPerDay() {
        return maxErrorEventsPerDay.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getRefreshBlacklistedConfigInterval() {
        return refreshBlacklistedConfigInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxPublicEventsPerDay() {
        return maxPublicEventsPerDay.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxRealtimeEventsPerDay() {
        return maxRealtimeEventsPerDay.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxStoredEventsPerApp() {
        return maxStoredEventsPerApp.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getSamplePeriodMillis() {
        return samplePeriodMillis.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getDebugUploadInterval() {
        return debugUploadInterval.get().longValue();
    }

    /**
     * The three String getters (upload URL, URL authority, URL scheme) pass the value through
     * unchanged, so a null from get() reaches the caller.
     */
    @Override // unnamed.StatsSource
    public final String getUploadUrl() {
        return uploadUrl.get();
    }

    @Override // unnamed.StatsSource
    public final long getMaxCurrencyTracked() {
        return maxCurrencyTracked.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxEventsPerDay() {
        return maxEventsPerDay.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getRetryTime() {
        return retryTime.get().longValue();
    }

    /**
     * When the StatsSource obtained from StatsSourceProvider is this class,
     * ConfigCacheTimeSupplier reads this value and boxes it back into a Long.
     */
    @Override // unnamed.StatsSource
    public final long getConfigCacheTime() {
        return configCacheTime.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getFilterResultMaxCount() {
        return filterResultMaxCount.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMinimumUploadDelay() {
        return minimumUploadDelay.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxBatchSize() {
        return maxBatchSize.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getAlarmMinimumInterval() {
        return alarmMinimumInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getBackoffPeriod() {
        return backoffPeriod.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getStaleDataDeletionInterval() {
        return staleDataDeletionInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getInitialUploadDelayTime() {
        return initialUploadDelayTime.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getServiceIdleDisconnectMillis() {
        return serviceIdleDisconnectMillis.get().longValue();
    }

    /**
     * Authority and scheme are independent flags; nothing here combines them with each other or
     * with uploadUrl.
     */
    @Override // unnamed.StatsSource
    public final String getUrlAuthority() {
        return urlAuthority.get();
    }

    @Override // unnamed.StatsSource
    public final long getRetryCount() {
        return retryCount.get().longValue();
    }

    /**
     * Returns the largest literal of the set, which fits only because the return type is long
     * rather than int.
     */
    @Override // unnamed.StatsSource
    public final long getMaxQueueTime() {
        return maxQueueTime.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getRealtimeUploadInterval() {
        return realtimeUploadInterval.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final String getUrlScheme() {
        return urlScheme.get();
    }

    @Override // unnamed.StatsSource
    public final long getMaxEventsPerBundle() {
        return maxEventsPerBundle.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxBundleSize() {
        return maxBundleSize.get().longValue();
    }

    /**
     * Reads the first flag assigned in the static block, under the key
     * "measurement.ad_id_cache_time".
     */
    @Override // unnamed.StatsSource
    public final long getAdIdCacheTime() {
        return adIdCacheTime.get().longValue();
    }

    @Override // unnamed.StatsSource
    public final long getMaxConversionsPerDay() {
        return maxConversionsPerDay.get().longValue();
    }
}
