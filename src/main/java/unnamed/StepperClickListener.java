/*
 * Click handler bound to one step position in a SteppersAdapter, deciding between closing the
 * screen and advancing.
 */
package unnamed;

import android.view.View;

import android.app.Activity;

public class StepperClickListener implements View.OnClickListener {
    public final SteppersAdapter adapter;

    /**
     * Fixed at construction but compared against the item count at click time, so if the list
     * grows, the old last step becomes an ordinary one.
     */
    public final int position;

    public StepperClickListener(SteppersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last step closes the screen, any other step moves on.
        if (position == adapter.getItemCount() - 1) {
            ((Activity) adapter.context).finish();
        } else {
            adapter.goToNextStep();
        }
    }
}
