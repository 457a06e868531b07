/*
 * Callable that checks the owner's service is initialized and then runs a store query with
 * eventParams.ll1l, origin and appId, returning its result.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzn;

import java.util.concurrent.Callable;

public final class QueryCallable implements Callable {
    public final MeasurementService owner;
    public final zzn eventParams;
    public final String origin;
    public final String appId;

    @Override
    public final Object call() {
        // Called before getStore, so the query runs only after this check.
        this.owner.service.checkInitialized();
        return this.owner.service.getStore().query(this.eventParams.ll1l, this.origin, this.appId);
    }

    public QueryCallable(MeasurementService owner, zzn eventParams, String origin, String appId) {
        this.owner = owner;
        this.eventParams = eventParams;
        this.origin = origin;
        this.appId = appId;
    }
}
