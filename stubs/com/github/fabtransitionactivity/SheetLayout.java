// Stand-in for com.github.fabtransitionactivity.SheetLayout (FabTransitionActivity library, not served):
// a plain FrameLayout that records the expanded state and reports the end of the expansion at once.
package com.github.fabtransitionactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SheetLayout extends FrameLayout {

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private ImageView fab;
    private OnFabAnimationEndListener listener;
    private boolean expanded;

    public SheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFab(ImageView fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    public boolean isFabExpanded() {
        return expanded;
    }

    /**
     * Unlike the library's animated reveal from the fab, the sheet shows at once and the listener
     * runs on the next message-loop pass.
     */
    public void expandFab() {
        expanded = true;
        if (fab != null) fab.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFabAnimationEnd();
            }
        });
    }

    public void contractFab() {
        expanded = false;
        setVisibility(GONE);
        if (fab != null) fab.setVisibility(VISIBLE);
    }
}
