/*
 * When run, advances the owner's steppers view to its next step if that view exists, then starts
 * the pulse step unless the current step is 1.
 */
package unnamed;

import com.telmerio.bikepower.RuffierDickson;

public class DicksonRunnable implements Runnable
{
	public final RuffierDickson.CountdownTask owner;

	public DicksonRunnable(RuffierDickson.CountdownTask owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		if (owner.dickson.steppersView != null)
		{
			owner.dickson.steppersView.adapter.goToNextStep();
		}
		if (owner.dickson.currentStep != 1) owner.dickson.startPulseStep();
	}
}
