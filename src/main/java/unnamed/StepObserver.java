package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Enables a row's continue button when its step becomes enabled.
 */
public class StepObserver implements Observer {
    public final StepViewHolder holder;

    public StepObserver(SteppersAdapter adapter, StepViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void update(Observable o, Object arg) {
        holder.continueButton.setEnabled(((ObservableFragmentState) o).enabled);
    }
}
