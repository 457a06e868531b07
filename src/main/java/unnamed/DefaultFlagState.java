package unnamed;

/**
 * The flag state when no flag service answers: off.
 */
public final class DefaultFlagState implements FlagState {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
