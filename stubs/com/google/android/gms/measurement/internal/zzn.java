// Stand-in for com.google.android.gms.measurement.internal.zzn (Play-services measurement app
// metadata), which is served only by Google's Maven: the app id field.
package com.google.android.gms.measurement.internal;

public class zzn {
    public String ll1l;
}
