package unnamed;

/**
 * The stepper's on-change-step action (SteppersView.SteppersConfig).
 */
public interface OnChangeStepAction {
}
