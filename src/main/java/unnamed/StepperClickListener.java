package unnamed;

import android.view.View;

import com.telmerio.bikepower.RuffierDickson$StepperCallback;

public class StepperClickListener implements View.OnClickListener {
    public final SteppersAdapter adapter;

    public final int position;

    public StepperClickListener(SteppersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last step closes the screen, any other step moves on.
        if (position == adapter.getStepCount() - 1) {
            // The config callback must be a RuffierDickson$StepperCallback, or this cast throws
            // ClassCastException.
            RuffierDickson$StepperCallback listener = (RuffierDickson$StepperCallback) adapter.config.callback;
            listener.this$0.finish();
        } else {
            adapter.goToNextStep();
        }
    }
}
