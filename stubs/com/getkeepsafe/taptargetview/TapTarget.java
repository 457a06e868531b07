// Stand-in for com.getkeepsafe.taptargetview.TapTarget (TapTargetView library, not served): the target
// view and texts of a first-use tip.
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {
    public final View view;
    public final CharSequence title;
    public final CharSequence description;
    public boolean cancelable = true;

    protected TapTarget(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, String title, String description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget cancelable(boolean status) {
        this.cancelable = status;
        return this;
    }
}
