/*
 * Reports two boolean states of an implementer: readiness and validity.
 */
package unnamed;

public interface StateCheck {
    public abstract boolean isReady();

    public abstract boolean isValid();
}
