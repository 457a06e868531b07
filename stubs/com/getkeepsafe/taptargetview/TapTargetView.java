// Stand-in for com.getkeepsafe.taptargetview.TapTargetView (TapTargetView library, not served): shows the
// tip's title and description in a plain box over the activity until it is tapped or dismissed.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TapTargetView extends FrameLayout {
    public final TapTarget target;
    private boolean visible;

    public TapTargetView(Activity activity, TapTarget target) {
        super(activity);
        this.target = target;
        TextView text = new TextView(activity);
        text.setText(target.title + "\n" + target.description);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xcc000000);
        text.setPadding(32, 32, 32, 32);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        if (target.cancelable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(false);
                }
            });
        }
    }

    /**
     * Unlike the library, which animates a highlight circle around target.view, this stub covers
     * the whole window with a plain text box and never highlights the target.
     */
    public static TapTargetView showFor(Activity activity, TapTarget target) {
        TapTargetView view = new TapTargetView(activity, target);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.visible = true;
        return view;
    }

    public boolean isVisible() {
        return visible;
    }

    public void dismiss(boolean tappedTarget) {
        visible = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
