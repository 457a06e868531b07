package unnamed;

/**
 * The stepper's on-cancel action (SteppersView.SteppersConfig).
 */
public interface OnCancelAction {
}
