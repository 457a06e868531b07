// Stand-in for com.google.android.gms.measurement.internal.zzap (Play-services measurement event
// parameters), which is served only by Google's Maven: the parameter bundle.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public class zzap {
    public final Bundle ll1l = new Bundle();
}
