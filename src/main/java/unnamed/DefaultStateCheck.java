/*
 * StateCheck whose two checks both return false on every call.
 */
package unnamed;

/**
 * Neither ready nor valid.
 */
public final class DefaultStateCheck implements StateCheck {
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
