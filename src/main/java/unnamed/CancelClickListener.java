/*
 * Finishes the Activity behind the stepper adapter's context when a step's cancel button is
 * clicked; a context that is not an Activity makes the cast throw.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A step's cancel button: leaves the stepper's screen.
 */
public class CancelClickListener implements View.OnClickListener {
    public final SteppersAdapter adapter;

    public CancelClickListener(SteppersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((Activity) adapter.context).finish();
    }
}
