package unnamed;

/**
 * The stepper's on-finish action (SteppersView.SteppersConfig).
 */
public interface OnFinishAction {
}
