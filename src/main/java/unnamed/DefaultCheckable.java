/*
 * Checkable whose two checks both return false on every call.
 */
package unnamed;

/**
 * Neither enabled nor checked.
 */
public final class DefaultCheckable implements Checkable {
    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
